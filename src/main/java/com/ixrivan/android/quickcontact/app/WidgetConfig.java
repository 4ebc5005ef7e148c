package com.ixrivan.android.quickcontact.app;

public class WidgetConfig {
	private long contactId;
	private String label = null;
	private String name;
	private ImageShape shape = ImageShape.Box;
	private WidgetType type = WidgetType.Widget;
	private String number;
	private String email;
	private Boolean showIcon = true, showBadge = true, showName = true, showPhoto = true, showCall = true, showSms = true, showEmail = true;
	private int textSize = 0;
	private ButtonsMode buttonsMode = ButtonsMode.SingleAction;
	private ClickAction action = ClickAction.Call;
	private String photoUri;
	
	public ImageShape getImageShape() {
		return shape;
	}
	
	public void setSim(int textSize) {
		this.textSize = textSize;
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
	
	public void setOpenProfileImage(Boolean showPhoto) {
		this.showPhoto = showPhoto;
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
	
	public void setCommonContactId(String label) {
		this.label = label;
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
		return label;
	}
	
	public void setEmailButton(Boolean showEmail) {
		this.showEmail = showEmail;
	}
	
	public void setPhone(String number) {
		this.number = number;
	}
	
	public Boolean getOpenProfileImage() {
		return showPhoto;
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
	
	public void setShowClickAction(Boolean showBadge) {
		this.showBadge = showBadge;
	}
	
	public Boolean getSmsButton() {
		return showSms;
	}
	
	public void setShowSim(Boolean showIcon) {
		this.showIcon = showIcon;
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
		return showBadge;
	}
	
	public ClickAction getClickAction() {
		return action;
	}
	
	public Boolean getShowSim() {
		return showIcon;
	}
	
	public int getSim() {
		return textSize;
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
