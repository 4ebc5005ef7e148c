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
	
	public ImageShape getShape() {
		return shape;
	}
	
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}
	
	public void setShape(ImageShape shape) {
		this.shape = shape;
	}
	
	public void setAction(ClickAction action) {
		this.action = action;
	}
	
	public void setType(WidgetType type) {
		this.type = type;
	}
	
	public void setButtonsMode(ButtonsMode buttonsMode) {
		this.buttonsMode = buttonsMode;
	}
	
	public void setShowPhoto(Boolean showPhoto) {
		this.showPhoto = showPhoto;
	}
	
	public void setPhotoUri(String photoUri) {
		this.photoUri = photoUri;
	}
	
	public WidgetType getType() {
		return type;
	}
	
	public void setShowCall(Boolean showCall) {
		this.showCall = showCall;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getPhotoUri() {
		return photoUri;
	}
	
	public void setShowSms(Boolean showSms) {
		this.showSms = showSms;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setShowEmail(Boolean showEmail) {
		this.showEmail = showEmail;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public Boolean getShowPhoto() {
		return showPhoto;
	}
	
	public void setShowName(Boolean showName) {
		this.showName = showName;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public Boolean getShowCall() {
		return showCall;
	}
	
	public void setShowBadge(Boolean showBadge) {
		this.showBadge = showBadge;
	}
	
	public Boolean getShowSms() {
		return showSms;
	}
	
	public void setShowIcon(Boolean showIcon) {
		this.showIcon = showIcon;
	}
	
	public Boolean getShowEmail() {
		return showEmail;
	}
	
	public ButtonsMode getButtonsMode() {
		return buttonsMode;
	}
	
	public Boolean getShowName() {
		return showName;
	}
	
	public Boolean getShowBadge() {
		return showBadge;
	}
	
	public ClickAction getAction() {
		return action;
	}
	
	public Boolean getShowIcon() {
		return showIcon;
	}
	
	public int getTextSize() {
		return textSize;
	}
	
	public String getName() {
		return name;
	}
	
	public long getContactId() {
		return contactId;
	}
	
	public String getNumber() {
		return number;
	}
	
	public String getEmail() {
		return email;
	}
}
