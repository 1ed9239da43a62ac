package com.cydalin.mobilego.daemon.target.android;

/**
 * Each getter builds its target on the first call and returns that same instance afterwards.
 */
class TargetFactory {

	final CalendarDataAccess provider;
	private ContentTarget contactTargetCache;
	private ContentTarget smsTargetCache;
	private CalendarTarget calendarTargetCache;
	private ContentTarget groupTargetCache;

	TargetFactory(CalendarDataAccess provider) {
		this.provider = provider;
	}

	public ContentTarget getGroupTarget() {
		if (groupTargetCache == null) {
			groupTargetCache = new GroupTarget(this);
		}
		return groupTargetCache;
	}

	public ContentTarget getContactTarget() {
		if (contactTargetCache == null) {
			contactTargetCache = new ContactTarget(this);
		}
		return contactTargetCache;
	}

	public ContentTarget getSmsTarget() {
		if (smsTargetCache == null) {
			smsTargetCache = new SmsTarget(this);
		}
		return smsTargetCache;
	}
	
	public CalendarTarget getCalendarTarget() {
		if (calendarTargetCache == null) {
			// Built from the host directly, while the other targets take the factory.
			calendarTargetCache = new CalendarTarget(provider);
		}
		return calendarTargetCache;
	}
}
