/*
 * Turns numeric id strings into display names through three separate switch lookups: one for
 * prepaid operators, one for postpaid operators and one for circles. Each method parses its
 * argument with Integer.parseInt, so a null, blank or non-numeric string throws
 * NumberFormatException. An id with no matching case returns an empty string.
 */
package com.milara;

public class OperatorsList {
	
	/**
	 * Names exist for ids 1 through 19; for example "20" or "0" reaches default and returns "".
	 */
	public static String prepaidoperator(String prepaid_op_id){
		String prepaidoperatorname="";
		// Leading zeros are accepted, so "07" parses to 7, while " 7" with a space throws.
		int op_number= Integer.parseInt(prepaid_op_id);
		switch (op_number) {
		case 1:
			prepaidoperatorname="BSNL Topup";
			break;
		case 2:
			prepaidoperatorname="BSNL Special (STV)";
			break;
		case 3:
			prepaidoperatorname="Tata Indicom";
			break;
		case 4:
			prepaidoperatorname="Idea";
			break;
		case 5:
			prepaidoperatorname="Reliance GSM";
			break;
		case 6:
			prepaidoperatorname="Aircel";
			break;
		case 7:
			prepaidoperatorname="Vodafone";
			break;
		case 8:
			prepaidoperatorname="MTNL Delhi";
			break;
		case 9:
			prepaidoperatorname="MTNL DELHI Special";
			break;
		case 10:
			prepaidoperatorname="Loop Mobile";
			break;
		case 11:
			prepaidoperatorname="Tata Docomo";
			break;
		case 12:
			prepaidoperatorname="Virgin GSM";
			break;
		case 13:
			prepaidoperatorname="Virgin CDMA";
			break;
		case 14:
			prepaidoperatorname="Videocon Special";
			break;
		case 15:
			prepaidoperatorname="T24";
			break;
		case 16:
			prepaidoperatorname="MTS";
			break;
		case 17:
			prepaidoperatorname="Uninor";
			break;
		case 18:
			prepaidoperatorname="Airtel";
			break;
		case 19:
			prepaidoperatorname="Reliance CDMA";
			break;

		// Leaves the name empty, so callers get "" rather than an exception for an unknown
		// in-range integer.
		default:
			break;
		}
		return prepaidoperatorname;
	}
	
	/**
	 * Names exist for ids 1 through 10; any other integer returns "".
	 */
	public static String postpaidoperator(String postpaid_op_id){
		String prepaidoperatorname="";
		int op_number= Integer.parseInt(postpaid_op_id);
		switch (op_number) {
		case 1:
			prepaidoperatorname="Vodafone";
			break;
		case 2:
			prepaidoperatorname="BSNL Mobile";
			break;
		case 3:
			prepaidoperatorname="Airtel";
			break;
		case 4:
			prepaidoperatorname="Idea";
			break;
		case 5:
			prepaidoperatorname="LOOP Mobile";
			break;
		case 6:
			prepaidoperatorname="Reliance CDMA";
			break;
		case 7:
			prepaidoperatorname="Reliance GSM";
			break;
		case 8:
			prepaidoperatorname="Tata Docomo GSM";
			break;
		case 9:
			prepaidoperatorname="Tata Indicom";
			break;
		case 10:
			prepaidoperatorname="Vodafone";
			break;
		default:
			break;
		}
		return prepaidoperatorname;
	}
	
	/**
	 * Names exist for circle ids 1 through 24; "-1" parses but falls to default and returns "".
	 */
	public static String circlelist(String id){
		String circlename = "";
		int circle=Integer.parseInt(id);
		switch (circle) {
		case 1:
			circlename = "Andhra Pradesh";
			break;
		case 2:
			circlename = "Assam";
			break;
		case 3:
			circlename = "Bihar";
			break;
		case 4:
			circlename = "Chennai";
			break;
		case 5:
			circlename = "Delhi";
			break;
		case 6:
			circlename = "Gujarat";
			break;
		case 7:
			circlename = "Haryana";
			break;
		case 8:
			circlename = "Himachal Pradesh";
			break;
		case 9:
			circlename = "Jammu & Kashmir";
			break;
		case 10:
			circlename = "Karnataka";
			break;
		case 11:
			circlename = "Kerala";
			break;
		case 12:
			circlename = "Kolkata";
			break;
		case 13:
			circlename = "Maharashtra & Goa (except Mumbai)";
			break;
		case 14:
			circlename = "Madhya Pradesh & Chhattisgarh";
			break;
		case 15:
			circlename = "Mumbai";
			break;
		case 16:
			circlename = "North East";
			break;
		case 17:
			circlename = "Orissa";
			break;
		case 18:
			circlename = "Punjab";
			break;
		case 19:
			circlename = "Rajasthan";
			break;
		case 20:
			circlename = "Tamil Nadu";
			break;
		case 21:
			circlename = "Uttar Pradesh - East";
			break;
		case 22:
			circlename = "Uttar Pradesh - West";
			break;
		case 23:
			circlename = "West Bengal";
			break;
		case 24:
			circlename = "Jharkhand";
			break;
		default:
			break;
		}
		return circlename;
	}
}
