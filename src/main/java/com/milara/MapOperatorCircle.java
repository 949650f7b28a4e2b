/*
 * Converts operator and circle codes to display names and back. The numeric lookups (prepaid
 * operator, postpaid operator, circle) parse the code with Integer.parseInt and switch on it. The
 * two-letter lookups and their reverse forms compare strings exactly. Any unknown input yields "".
 * Circle names are spelled the same in the numeric and two-letter tables, so the lookups chain:
 * mapCircleList("2") gives "Mumbai", and mapPay2allCircleReverse("Mumbai") gives "MU".
 */
package com.milara;

import android.util.Log;

public class MapOperatorCircle {

	/**
	 * Parsing allows leading zeros, so "08" is treated as 8. Non-numeric text or null throws
	 * NumberFormatException. The codes are sparse: 2, 4, 7 and every other value without a case
	 * return "".
	 */
	public static String mapPrepaidoperator(String code){
		String op_name = "";
		int op_code = Integer.parseInt(code);
		switch (op_code){
		case 1:
			op_name ="Aircel";
			break;   
		case 3 :
			op_name = "BSNL Topup";
			break;
		case 5 :
			op_name ="Videocon";
			break;
		case 6 :
			op_name = "MTNL MUMBAI";
			break;
		case 8 :
			op_name = "Idea";
			break;
		case 9 :
			op_name = "Loop Mobile";
			break;
		case 10 :
			op_name = "MTS";
			break;
		case 12 :
			op_name ="Reliance CDMA";
			break;
		case 13 :
			op_name = "Reliance GSM";
			break;
		case 17 :
			op_name = "Tata Docomo";
			break;
		case 18 :
			op_name ="Tata Docomo Special";
			break;
		case 19 :
			op_name = "Uninor";
			break;
		case 20 :
			op_name = "MTNL Delhi";
			break;
		case 22 :
			op_name = "Vodafone";
			break;
		case 28 :
			op_name ="Airtel";
			break;
			
		default:
			break;
		}
		
		return op_name;
	}
	
	/**
	 * The match is case-sensitive, so "ac" returns "". A null code throws NullPointerException
	 * from code.equals.
	 */
	public static String mapPay2allPrepaidoperator(String code){
		String op_name = "";
		if(code.equals("AC")){
			op_name ="Aircel";
		}
		else if(code.equals("AT")){
			op_name ="Airtel";
		}
		else if(code.equals("CG")){
			op_name = "BSNL Topup";
		}
		else if(code.equals("DP")){
			op_name = "MTNL Delhi";
		}
		else if(code.equals("VF")){
			op_name ="Vodafone";
		}
		else if(code.equals("ID")){
			op_name = "Idea";
		}
		else if(code.equals("TD")){
			op_name ="Tata Docomo";
		}
		else if(code.equals("RG")){
			op_name = "Reliance GSM";
		}
		else if(code.equals("RC")){
			op_name ="Reliance CDMA";
		}
		else if(code.equals("MT")){
			op_name = "MTS";
		}
		else if(code.equals("UN")){
			op_name = "Uninor";
		}
		else if(code.equals("VD")){
			op_name ="Videocon";
		}
			
		return op_name;
	}
	
	/**
	 * Inverse of mapPay2allPrepaidoperator: each of its twelve names maps back to the same
	 * two-letter code. Names produced only by mapPrepaidoperator, e.g. from code 6 or 9, find no
	 * match here and give "".
	 */
	public static String mapPay2allPrepaidReverse(String code){
		String op_name = "";
		if(code.equals("Aircel")){
			op_name ="AC";
		}
		else if(code.equals("Airtel")){
			op_name ="AT";
		}
		else if(code.equals("BSNL Topup")){
			op_name = "CG";
		}
		else if(code.equals("MTNL Delhi")){
			op_name = "DP";
		}
		else if(code.equals("Vodafone")){
			op_name ="VF";
		}
		else if(code.equals("Idea")){
			op_name = "ID";
		}
		else if(code.equals("Tata Docomo")){
			op_name ="TD";
		}
		else if(code.equals("Reliance GSM")){
			op_name = "RG";
		}
		else if(code.equals("Reliance CDMA")){
			op_name ="RC";
		}
		else if(code.equals("MTS")){
			op_name = "MT";
		}
		else if(code.equals("Uninor")){
			op_name = "UN";
		}
		else if(code.equals("Videocon")){
			op_name ="VD";
		}
			
		return op_name;
	}
	
	
	/**
	 * Logs the incoming code at debug level, then matches one of 23 two-letter codes exactly. A
	 * null code throws at the first equals.
	 */
	public static String mapPay2allCircleList(String code){
		String op_name = "";
		Log.d("op ocde:", code);
		if(code.equals("AP")){
			op_name = "Andhra Pradesh";
		}
		else if(code.equals("AS")){
			op_name = "Assam";
		}
		else if(code.equals("BR")){
			op_name = "Bihar" ;
		}
		else if(code.equals("CH")){
			op_name = "Chennai";
		}
		else if(code.equals("DL")){
			op_name = "Delhi";
		}
		else if(code.equals("GJ")){
			op_name = "Gujarat";
		}
		else if(code.equals("HR")){
			op_name = "Haryana";
		}
		else if(code.equals("HP")){
			op_name = "Himachal Pradesh";
		}
		else if(code.equals("JK")){
			op_name = "Jammu & Kashmir";
		}
		else if(code.equals("KA")){
			op_name = "Karnataka" ;
		}
		else if(code.equals("KL")){
			op_name = "Kerala";
		}
		else if(code.equals("KO")){
			op_name = "Kolkata";
		}
		else if(code.equals("MH")){
			op_name = "Maharashtra & Goa (except Mumbai)";
		}
		else if(code.equals("MP")){
			op_name = "Madhya Pradesh & Chhattisgarh";
		}
		else if(code.equals("MU")){
			op_name = "Mumbai" ;
		}
		else if(code.equals("NE")){
			op_name = "North East";
		}
		else if(code.equals("OR")){
			op_name = "Orissa";
		}
		else if(code.equals("PB")){
			op_name = "Punjab";
		}
		else if(code.equals("RJ")){
			op_name = "Rajasthan" ;
		}
		else if(code.equals("TN")){
			op_name = "Tamil Nadu";
		}
		else if(code.equals("UE")){
			op_name = "Uttar Pradesh - East";
		}
		else if(code.equals("UW")){
			op_name = "Uttar Pradesh - West";
		}
		else if(code.equals("WB")){
			op_name = "West Bengal";
		}
		return op_name;
	}
	
	/**
	 * Inverse of mapPay2allCircleList for all 23 names. The text must match exactly, including
	 * case, spacing and the "&" and parenthesised forms.
	 */
	public static String mapPay2allCircleReverse(String code){
		String op_name = "";
		Log.d("op ocde:", code);
		if(code.equals("Andhra Pradesh")){
			op_name = "AP";
		}
		else if(code.equals("Assam")){
			op_name = "AS";
		}
		else if(code.equals("Bihar")){
			op_name = "BR" ;
		}
		else if(code.equals("Chennai")){
			op_name = "CH";
		}
		else if(code.equals("Delhi")){
			op_name = "DL";
		}
		else if(code.equals("Gujarat")){
			op_name = "GJ";
		}
		else if(code.equals("Haryana")){
			op_name = "HR";
		}
		else if(code.equals("Himachal Pradesh")){
			op_name = "HP";
		}
		else if(code.equals("Jammu & Kashmir")){
			op_name = "JK";
		}
		else if(code.equals("Karnataka")){
			op_name = "KA" ;
		}
		else if(code.equals("Kerala")){
			op_name = "KL";
		}
		else if(code.equals("Kolkata")){
			op_name = "KO";
		}
		else if(code.equals("Maharashtra & Goa (except Mumbai)")){
			op_name = "MH";
		}
		else if(code.equals("Madhya Pradesh & Chhattisgarh")){
			op_name = "MP";
		}
		else if(code.equals("Mumbai")){
			op_name = "MU" ;
		}
		else if(code.equals("North East")){
			op_name = "NE";
		}
		else if(code.equals("Orissa")){
			op_name = "OR";
		}
		else if(code.equals("Punjab")){
			op_name = "PB";
		}
		else if(code.equals("Rajasthan")){
			op_name = "RJ" ;
		}
		else if(code.equals("Tamil Nadu")){
			op_name = "TN";
		}
		else if(code.equals("Uttar Pradesh - East")){
			op_name = "UE";
		}
		else if(code.equals("Uttar Pradesh - West")){
			op_name = "UW";
		}
		else if(code.equals("West Bengal")){
			op_name = "WB";
		}
		return op_name;
	}
	
	/**
	 * Codes 1 to 10 are all mapped, but 1 and 10 return the same name, so a name alone cannot tell
	 * which code produced it.
	 */
	public static String postpaidoperator(String code){
		String op_name = "";
		int op_code = Integer.parseInt(code);
		
		switch (op_code){
		case 1:
			op_name = "Vodafone";
			break;
		case 2 :
			op_name = "BSNL Mobile"      ;
			break;
		case 3 :
			op_name = "Airtel";
			break;
		case 4 :
			op_name = "Idea";
			break;
		case 5 :
			op_name = "LOOP Mobile"    ;
			break;
		case 6 :
			op_name = "Reliance CDMA";
			break;
		case 7 :
			op_name = "Reliance GSM";
			break;
		case 8 :
			op_name = "Tata Docomo GSM";
			break;
		case 9 :
			op_name = "Tata Indicom";
			break;
		case 10 :
			op_name = "Vodafone";
			break;
		default:
			break;
		}
		
		return op_name;
	}
	
	/**
	 * Codes 1 to 23 are contiguous and each returns one of the same 23 names used by the
	 * two-letter circle tables. For example, 23 gives "Chennai", which mapPay2allCircleReverse
	 * turns into "CH".
	 */
	public static String mapCircleList(String code){
		String op_name = "";
		
		int op_code = Integer.parseInt(code);
		
		switch (op_code){
		case 1 :
			op_name = "Delhi"  ;
			break;
		case 2 :
			op_name = "Mumbai";
			break;
		case 3 :
			op_name = "Kolkata";
			break;
		case 4 :
			 op_name = "Maharashtra & Goa (except Mumbai)";
			break;
		case 5 :
			op_name = "Andhra Pradesh";
			break;
		case 6 :
			 op_name = "Tamil Nadu";
			break;
		case 7 :
			 op_name = "Karnataka";
			break;
		case 8 :
			 op_name = "Gujarat";
			break;
		case 9 :
			 op_name = "Uttar Pradesh - East";
			break;
		case 10 :
			 op_name = "Madhya Pradesh & Chhattisgarh";
			break;
		case 11 :
			 op_name = "Uttar Pradesh - West";
			break;
		case 12 :
			 op_name = "West Bengal"  ;
			break;
		case 13 :
			op_name = "Rajasthan";
			break;
		case 14 :
			 op_name = "Kerala";
			break;
		case 15 :
			 op_name = "Punjab";
			break;
		case 16 :
			 op_name = "Haryana"     ;
			break;
		case 17 :
			 op_name = "Bihar"      ;
			break;
		case 18 :
			 op_name = "Orissa"         ;
			break;
		case 19 :
			 op_name = "Assam" ;
			break;
		case 20 :
			 op_name = "North East";
			break;
		case 21 :
			 op_name = "Himachal Pradesh";
			break;
		case 22 :
			 op_name = "Jammu & Kashmir";
			break;
		case 23 :
			 op_name = "Chennai";
			break;

		default:
			break;
		
		}
		
		return op_name;
	}
	
	
}
