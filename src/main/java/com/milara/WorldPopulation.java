package com.milara;

/**
 * An operator of the server's OPTRS list: its code and its name.
 */
public class WorldPopulation {
	
	 private String OperatorCode;
	    private String OperatorName;

	    public String getOperatorCode() {
	        return OperatorCode;
	    }
	    public void setOperatorCode(String operatorCode) {
	        this.OperatorCode = operatorCode;
	    }
	    public String getOperatorName() {
	        return OperatorName;
	    }
	    public void setOperatorName(String operatorName) {
	        this.OperatorName = operatorName;
	    }

}
