/*
 * Mutable holder for organization and contact details, namely names, locales and email addresses,
 * each read and written through its own accessor pair and printed together by toString. Every
 * field starts null and stays null until its setter runs. Nothing is validated or derived, so
 * sFullName is stored independently of sFirstName and sLastName.
 */
package com.quaretec.service.request.extension.helper;

public class AckContactInfo 
{
	/**
	 * No setter rejects null or empty input, so any getter may return null whether or not its
	 * setter has been called.
	 */
	private String sOrgName = null;
	private String sOrgLocale = null;
	private String sContaceLocale = null;
	private String sContactEmail = null;
	private String sOrgEmail = null;
	private String sFirstName = null;
	private String sLastName = null;
	private String sFullName = null;
	public AckContactInfo ()
	{
		super();
	}

	/**
	 * An unset field prints as [null], because concatenating a null String yields the text null.
	 * An object with no fields set still prints all eight bracketed entries on one line.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer ( "AckContactInfo:" );

		sb.append ( ", sOrgName=[" + sOrgName + "]");
		sb.append ( ", sOrgLocale=[" + sOrgLocale+ "]");
		sb.append ( ", sContaceLocale=[" + sContaceLocale + "]");
		sb.append ( ", sContactEmail=[" + sContactEmail + "]");
		sb.append ( ", sOrgEmail=[" + sOrgEmail + "]");
		sb.append ( ", sFirstName=[" + sFirstName + "]");
		sb.append ( ", sLastName=[" + sLastName + "]");
		sb.append ( ", sFullName=[" + sFullName+ "]");

		return sb.toString();
	}

	public String getContaceLocale() {
		return sContaceLocale;
	}
	public void setContaceLocale(String psContaceLocal) {
		this.sContaceLocale = psContaceLocal;
	}

	public String getContactEmail() {
		return sContactEmail;
	}
	public void setContactEmail(String psContactEmail) {
		this.sContactEmail = psContactEmail;
	}

	public String getOrgEmail() {
		return sOrgEmail;
	}
	public void setOrgEmail(String psOrgEmail) {
		this.sOrgEmail = psOrgEmail;
	}


	public String getOrgLocale() {
		return sOrgLocale;
	}
	public void setOrgLocale(String psOrgLocale) {
		this.sOrgLocale = psOrgLocale;
	}


	public String getOrgName() {
		return sOrgName;
	}
	public void setOrgName(String psOrgName) {
		this.sOrgName = psOrgName;
	}

	public String getFirstName() 
	{
		return sFirstName;
	}
	public void setFirstName(String poFirstName) 
	{
		this.sFirstName = poFirstName;
	}

	public String getFullName() 
	{
		return sFullName;
	}
	public void setFullName(String poFullName) 
	{
		this.sFullName = poFullName;
	}
	
	public String getLastName() 
	{
		return sLastName;
	}
	public void setLastName(String poLastName) 
	{
		this.sLastName = poLastName;
	}

	}
