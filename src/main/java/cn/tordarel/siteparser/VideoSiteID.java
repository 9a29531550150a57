/*
 * Lists the sites a parse result can report, and fromInteger turns an integer code into one of
 * these constants.
 */
package cn.tordarel.siteparser;

public enum VideoSiteID {
	VSite_UnSupported,
	VSite_Sina,
	VSite_Youku,
	VSite_Youtube,
	VSite_Tudou,
	VSite_Ku6,
	VSite_Umiwi,
	VSite_17173,
	VSite_QQ,
	VSite_Qiyi,
	VSite_Cntv,
	VSite_56,
	VSite_M1905,
	VSite_6CN,
	VSite_Joy,
	VSite_163,
	VSite_iFeng,
	VSite_LeTv,
	VSite_Funshion,
	VSite_Wasu,
	VSite_PPTV,
	VSite_PPS,
	VSite_baomihua,
	VSite_sohu,
	VSite_TangDou,
	VSite_V1,
	VSite_Novamov,
	VSite_Allmyvideos;
	/**
	 * Each case returns the constant whose ordinal equals the code, so 0 maps to VSite_UnSupported
	 * and 27 to the last constant; a new constant needs a matching case here in the same position.
	 */
	static public VideoSiteID fromInteger(int x) {
        switch(x) {
        case 0:
            return VSite_UnSupported;
        case 1:
        	return VSite_Sina;
        case 2:
        	return VSite_Youku;
        case 3:
        	return VSite_Youtube;
        case 4:
        	return VSite_Tudou;
        case 5:
        	return VSite_Ku6;
        case 6:
        	return VSite_Umiwi;
        case 7:
        	return VSite_17173;
        case 8:
        	return VSite_QQ;
        case 9:
        	return VSite_Qiyi;
        case 10:
        	return VSite_Cntv;
        case 11:
        	return VSite_56;
        case 12:
        	return VSite_M1905;
        case 13:
        	return VSite_6CN;
        case 14:
        	return VSite_Joy;
        case 15:
        	return VSite_163;
        case 16:
        	return VSite_iFeng;
        case 17:
        	return VSite_LeTv;
        case 18:
        	return VSite_Funshion;
        case 19:
        	return VSite_Wasu;
        case 20:
        	return VSite_PPTV;
        case 21:
        	return VSite_PPS;
        case 22:
        	return VSite_baomihua;
        case 23:
        	return VSite_sohu;
        case 24:
        	return VSite_TangDou;
        case 25:
        	return VSite_V1;
        case 26:
        	return VSite_Novamov;
        case 27:
        	return VSite_Allmyvideos;
        }
        // Codes outside 0 to 27, such as -1 or 28, fall through the switch and read as unsupported
        // instead of throwing, which values()[x] would do.
        return VSite_UnSupported;
	}
}
