package com.jeremyfeinstein.slidingmenu.example.utilityfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.movie.tubecc432.R;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

/**
 * Fragment with two spinners that edit Config.CountryCode and Config.ChildAge and write each new
 * choice to its own private file.
 */
public class Setting extends Fragment {

	
	Spinner selectcountry;
	Spinner selectage;
	
	
	/**
	 * Spinner positions index this array, so it must keep the same order and length as
	 * R.array.age_code.
	 */
	String[] agelist = {"0","6","13","18"};
	/**
	 * Spinner positions index this array, so it must keep the same order and length as
	 * R.array.country_code. The last entry, "XX", is the fallback selection.
	 */
	String[] countrylist = {
			"AT","AU","BE","BR","BY","CA","CL","CZ","DK","EG",
			"FI","FR","DE","GR","HK","HU","ID","IE","IN","IT",
			"JP","KR","MX","MY","NL","NO","NZ","OM","PH","PL",
			"PT","RU","SA","SG","ZA","ES","SE","CH","TH",
			"TR","TW","UA","US","GB","AE","VN",
			"XX"};
	
	Button btparent;
	
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    
	  super.onActivityCreated(savedInstanceState);
    
  }

  
  boolean initsig = true;
  boolean initage = true;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.myaccountsetting, container, false);
    
    selectcountry = (Spinner) rootView.findViewById(R.id.countrysetting);
    // Create an ArrayAdapter using the string array and a default spinner layout
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(),
            R.array.country_code, android.R.layout.simple_spinner_item);
    // Specify the layout to use when the list of choices appears
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
    // Apply the adapter to the spinner
    selectcountry.setAdapter(adapter);
    
    
    int select = 0;

    
    // Defaults to the last entry ("XX") when no code matches. Matching ignores case, and a later
    // match would win over an earlier one.
    select = countrylist.length-1;
    for(int i=0;i<countrylist.length;i++)
    {
    	
    	String code = countrylist[i];
    	if(Config.CountryCode.equalsIgnoreCase(code))
    	{
    		System.out.println("........find code: "+code);
    		select = i;
    	}
    	
    	
    }
    
    
    // the first selection event comes from setSelection and is skipped
    initsig = true;
    selectcountry.setSelection(select);
    selectcountry.setOnItemSelectedListener(new OnItemSelectedListener() {
    	@Override
    	public void  onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    		if(initsig)
    		{
    			initsig = false;
    		}
    		else
    		{
    			
    			// MODE_PRIVATE replaces the whole file with just this code, written with no
    			// terminator. Any exception while writing is caught, and the success toast below
    			// shows only when the code was written.
    			Config.CountryCode = countrylist[pos];
    			FileOutputStream fos = null;
    	    	try {
					fos = getActivity().openFileOutput(Config.configFileName, getActivity().MODE_PRIVATE);
					DataOutputStream dos = new DataOutputStream(fos);	
					String wrtxt = Config.CountryCode;	
					dos.write(wrtxt.getBytes());	
					dos.flush();
					dos.close();
		    		fos.close();
				} catch (Exception e) {
					
					return;
				}
    	    	
    	    	
    	    	Toast.makeText(getActivity(), "Set Country Code ("+Config.CountryCode+") Success!", Toast.LENGTH_SHORT).show();
    		}
    		
    		
    	}

    	@Override
    	public void onNothingSelected(AdapterView<?> arg0) {

    	}
    });
    
    
    
    
    selectage = (Spinner) rootView.findViewById(R.id.agesetting);
    // Create an ArrayAdapter using the string array and a default spinner layout
    ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this.getActivity(),
            R.array.age_code, android.R.layout.simple_spinner_item);
    // Specify the layout to use when the list of choices appears
    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_item);
    // Apply the adapter to the spinner
    selectage.setAdapter(adapter2);

    
    // Any ChildAge other than the four listed values falls back to position 0. Positions follow
    // agelist order: "18" maps to index 3.
    select = 0;
    if(Config.ChildAge.equalsIgnoreCase("18"))
    {
    	select = 3;
    }
    else if(Config.ChildAge.equalsIgnoreCase("13"))
    {
    	select = 2;
    }
    else if(Config.ChildAge.equalsIgnoreCase("6"))
    {
    	select = 1;
    }
    else if(Config.ChildAge.equalsIgnoreCase("0"))
    {
    	select = 0;
    }
    
    // setSelection fires one selection event as well, so the first callback is skipped, as for the
    // country spinner.
    initage = true;
    selectage.setSelection(select);
    selectage.setOnItemSelectedListener(new OnItemSelectedListener() {
    	@Override
    	public void  onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    		if(initage)
    		{
    			initage = false;
    		}
    		else
    		{
    		
		    	// Stored in a different file from the country code. The same catch-all applies, and
		    	// the success toast shows only when the age was written.
		    	Config.ChildAge = agelist[pos];
		    	FileOutputStream fos = null;
		    	try {
					fos = getActivity().openFileOutput(Config.configFileChildSafe, getActivity().MODE_PRIVATE);
					DataOutputStream dos = new DataOutputStream(fos);	
					String wrtxt = Config.ChildAge;	
					dos.write(wrtxt.getBytes());	
					dos.flush();
					dos.close();
		    		fos.close();
				} catch (Exception e) {
					
					return;
				}
		    	
		    	
		    	Toast.makeText(getActivity(), "Set Age Restriction ("+Config.ChildAge+") Success!", Toast.LENGTH_SHORT).show();
		    	
    		}
    		
    	}

    	@Override
    	public void onNothingSelected(AdapterView<?> arg0) {

    	}
    });
    
    
    return rootView;
  }
  

  
}
