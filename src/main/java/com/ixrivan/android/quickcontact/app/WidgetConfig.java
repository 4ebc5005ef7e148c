/*
 * Plain holder for one widget's or shortcut's settings: contact identity, display options, which
 * buttons show, the SIM choice and the tap action. It has no logic. Getters return exactly what
 * the setters stored, and anything never set keeps the default declared here. Accessor names
 * differ from field names: setImageShape writes shape, setCallButton writes showCall and
 * setDisplayName writes name.
 */
package com.ixrivan.android.quickcontact.app;

public class WidgetConfig {
	/**
	 * Primitive long, so it reads 0 until setContactId is called.
	 */
	private long contactId;
	/**
	 * Starts null rather than empty, so an unset common id can be told apart.
	 */
	private String commonContactId = null;
	private String name;
	/**
	 * The defaults Box, Widget, SingleAction and Call give a fresh config a value for every enum
	 * field.
	 */
	private ImageShape shape = ImageShape.Box;
	private WidgetType type = WidgetType.Widget;
	private String number;
	private String email;
	/**
	 * Boolean objects that all default to true. Passing null to a setter makes its getter return
	 * null, and a caller unboxing that would throw.
	 */
	private Boolean showSim = true, showClickAction = true, showName = true, openProfileImage = true, showCall = true, showSms = true, showEmail = true;
	/**
	 * Plain int, 0 until setSim is called; unlike the flags it can never be null.
	 */
	private int sim = 0;
	private ButtonsMode buttonsMode = ButtonsMode.SingleAction;
	private ClickAction action = ClickAction.Call;
	/**
	 * Kept as a string and returned unchanged by getPhoto; it stays null until setPhoto is called.
	 */
	private String photoUri;
	
	public ImageShape getImageShape() {
		return shape;
	}
	
	public void setSim(int sim) {
		this.sim = sim;
	}
	
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}
	
	public void setImageShape(ImageShape shape) {
		this.shape = shape;
	}
	
	public void setClickAction(ClickAction action) {
		this.action = action;
	}
	
	public void setWidgetType(WidgetType type) {
		this.type = type;
	}
	
	public void setButtonsMode(ButtonsMode buttonsMode) {
		this.buttonsMode = buttonsMode;
	}
	
	public void setOpenProfileImage(Boolean openProfileImage) {
		this.openProfileImage = openProfileImage;
	}
	
	public void setPhoto(String photoUri) {
		this.photoUri = photoUri;
	}
	
	public WidgetType getWidgetType() {
		return type;
	}
	
	public void setCallButton(Boolean showCall) {
		this.showCall = showCall;
	}
	
	public void setCommonContactId(String commonContactId) {
		this.commonContactId = commonContactId;
	}
	
	public String getPhoto() {
		return photoUri;
	}
	
	public void setSmsButton(Boolean showSms) {
		this.showSms = showSms;
	}
	
	public void setDisplayName(String name) {
		this.name = name;
	}
	
	public String getCommonContactId() {
		return commonContactId;
	}
	
	public void setEmailButton(Boolean showEmail) {
		this.showEmail = showEmail;
	}
	
	public void setPhone(String number) {
		this.number = number;
	}
	
	public Boolean getOpenProfileImage() {
		return openProfileImage;
	}
	
	public void setShowContactName(Boolean showName) {
		this.showName = showName;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public Boolean getCallButton() {
		return showCall;
	}
	
	public void setShowClickAction(Boolean showClickAction) {
		this.showClickAction = showClickAction;
	}
	
	public Boolean getSmsButton() {
		return showSms;
	}
	
	public void setShowSim(Boolean showSim) {
		this.showSim = showSim;
	}
	
	public Boolean getEmailButton() {
		return showEmail;
	}
	
	public ButtonsMode getButtonsMode() {
		return buttonsMode;
	}
	
	public Boolean getShowContactName() {
		return showName;
	}
	
	public Boolean getShowClickAction() {
		return showClickAction;
	}
	
	public ClickAction getClickAction() {
		return action;
	}
	
	public Boolean getShowSim() {
		return showSim;
	}
	
	public int getSim() {
		return sim;
	}
	
	public String getDisplayName() {
		return name;
	}
	
	public long getContactId() {
		return contactId;
	}
	
	public String getPhone() {
		return number;
	}
	
	public String getEmail() {
		return email;
	}
}
