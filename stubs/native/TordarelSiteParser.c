/*
 * Stand-in for the proprietary native site parser libTordarelSiteParser.so, built by the project's build.
 * The real library is licence-keyed and can't be had here. This stand-in refuses every licence (Init) and
 * finds no result for any page (DLVideoParse), so the app runs its own refusal path.
 */
#include <jni.h>

#define PARSER_LICENCE_REFUSED (-1)
#define PARSER_NO_RESULT (-1)

JNIEXPORT jint JNICALL Java_cn_tordarel_siteparser_TordarelSiteParser_Init(JNIEnv *env, jobject self,
        jstring apiKey, jstring licenseKey, jobject context)
{
    return PARSER_LICENCE_REFUSED;
}

JNIEXPORT jint JNICALL Java_cn_tordarel_siteparser_TordarelSiteParser_DLVideoParse(JNIEnv *env, jobject self,
        jstring url, jstring userAgent, jobject result)
{
    return PARSER_NO_RESULT;
}
