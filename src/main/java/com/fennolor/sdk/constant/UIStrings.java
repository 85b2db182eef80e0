/*
 * Each array holds three string resource names for one permission group, in the same order: index
 * 0 is the text before the system request, 1 is the text once the user has chosen not to be asked
 * again, and 2 is the text after a denial. An index therefore means the same kind of text in every
 * array, so a new group must keep that order. The permission tests find these texts under R.string
 * ids with the same names.
 */
package com.fennolor.sdk.constant;

/**
 * Names of the string resources that the permission dialogs show.
 */
public class UIStrings {

	//0 进权限之间提示内容， 1：不再提示时提示内容，2：点关闭的提示
	public static final String[] permission_message_phone = {
			"permission_message_phone_request",
			"permission_message_phone_never",
			"permission_message_phone_denied"
	};

	public static final String[] permission_message_calendar = {
			"permission_message_calendar_request",
			"permission_message_calendar_never",
			"permission_message_calendar_denied"
	};

	/**
	 * The camera texts: the tests expect the _request text before the system request and the
	 * _never text after a critical camera denial.
	 */
	public static final String[] permission_message_camera = {
			"permission_message_camera_request",
			"permission_message_camera_never",
			"permission_message_camera_denied"
	};

	public static final String[] permission_message_contacts = {
			"permission_message_contacts_request",
			"permission_message_contacts_never",
			"permission_message_contacts_denied"
	};

	public static final String[] permission_message_location = {
			"permission_message_location_request",
			"permission_message_location_never",
			"permission_message_location_denied"
	};

	public static final String[] permission_message_microphone = {
			"permission_message_microphone_request",
			"permission_message_microphone_never",
			"permission_message_microphone_denied"
	};

	public static final String[] permission_message_sensors = {
			"permission_message_sensors_request",
			"permission_message_sensors_never",
			"permission_message_sensors_denied"
	};

	public static final String[] permission_message_sms = {
			"permission_message_sms_request",
			"permission_message_sms_never",
			"permission_message_sms_denied"
	};

	/**
	 * Same order as the arrays above.
	 */
	public static final String[] permission_message_storage = {
			"permission_message_storage_request",
			"permission_message_storage_never",
			"permission_message_storage_denied"
	};
}
