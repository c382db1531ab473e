/*
 * Central set of Vietnamese user-facing strings for the SDK's screens and dialogs: titles, button
 * labels, input hints, dialog text and relative-time words. Callers read them as static constants;
 * nothing is built or changed at runtime.
 */
package vcc.sohasdk.util;

/**
 * Every field is a compile-time constant String, so Java copies its value into each class that
 * uses it; after editing a value, recompile those classes too, or they keep showing the old text.
 */
public class StringUTF8 {
	
	public final static String VIETID_TITLE 				= "Bạn đã có tài khoản VietID"; 
	public final static String CONFIRM_CALL_ACTIVE 			= "Nhận cuộc gọi từ tổng đài";
	public final static String CONFIRM_SMS_ACTIVE	 		= "Gửi lại mã xác thực";
	public final static String CONFIRM_SEND 				= "Xác thực";
	public final static String CONFIRM_TITLE 				= "Đăng ký";
	public final static String UPDATE_INPUT_PHONE 			= "Nhập số điện mới";
	public final static String UPDATE_TITLE 				= "Cập nhật";
	public final static String UPDATE_NEW_EMAIL_TITLE 		= "Cập nhập email mới";
	public final static String UPDATE_NEW_EMAIL_TITLE_SMALL = "Để sử dụng được nhiều dịch vụ của ExampleCorp";
	public final static String CONNECT_VIETID_TITLE_SMALL 	= "Để đồng bộ dữ liệu cá nhân";
	public final static String CONNECT_VIETID_TITLE 		= "Kết nối cùng email VietID";
	public final static String UPDATE_WEB_TITLE 			= "Cập nhật thông tin";
	public final static String UPDATE_WEB_SKIP 				= "Bỏ qua";
	public final static String DIALOG_REQUIRE_PHONE_TITLE 	= "Tiếp tục nhập số điện thoại hoặc thoát tài khoản";
	public final static String DIALOG_REQUIRE_ADD_PHONE_TITLE = "Bạn cần thêm số điện thoại để đồng bộ dữ liệu, bảo vệ tài khoản và khôi phục mật khẩu dễ dàng hơn";
	public final static String DIALOG_LOGIN_CONTENT 		= "Hệ thống VietID sẽ gửi mã xác thực đến số điện thoại của bạn.";
	public final static String DIALOG_SHOW_USER_TITLE 		= "Đăng ký thành công";
	public final static String DIALOG_SHOW_USER_CONTENT 	= "Bạn đã đăng ký thành công tài khoản VietID với thông tin :";
	public final static String DIALOG_SHOW_USER_START 		= "Bắt đầu";
	public final static String DIALOG_ACCEPT 				= "Đồng ý";
	public final static String DIALOG_TITLE 				= "Gửi mã xác thực";
	/**
	 * Ends with a space while DIALOG_UPDATE_CONTENT2 starts with one, so text joined between them
	 * is set apart by a space on each side; keep both spaces when rewording.
	 */
	public final static String DIALOG_UPDATE_CONTENT1 		= "Bạn có chắc chắn muốn chuyển sang số điện thoại ";
	public final static String DIALOG_UPDATE_CONTENT2 		= " không?";
	public final static String DIALOG_CANCEL 				= "Quay lại";
	public final static String DIALOG_EXIT_TITLE 			= "Bạn cần đăng nhập để tiếp tục";
	public final static String DIALOG_EXIT_OK 				= "Tiếp tục";
	public final static String DIALOG_EXIT_EXIT 			= "Thoát";
	public final static String REGISTER_PHONE_TITLE 		= "Đăng ký tài khoản VietID";
	public final static String REGISTER_TITLE 				= "Đăng nhập";
	public final static String REGISTER_INPUT_PHONE 		= "Nhập số điện thoại";
	public final static String REGISTER_SEND 				= "Nhận mã số xác thực";
	public final static String REGISTER_AREA 				= "VietNam (+84)";
	public final static String REGISTER_ALERT 				= "Hệ thống gửi SMS đến số điện thoại bạn đăng ký";
	public final static String LOGIN_SHOW_PASS 				= "Hiện mật khẩu";
	public final static String LOGIN_SIGNIN 				= "Đăng nhập";
	public final static String LOGIN_REGISTER 				= "Tạo tài khoản mới";
	/**
	 * Unlike the other labels, this and LOGIN_PASSWORD are lowercase English, so changing the UI
	 * language means editing them as well.
	 */
	public final static String LOGIN_USERNAME 				= "username";
	public final static String LOGIN_PASSWORD 				= "password";
	/**
	 * The trailing space, also on YESTERDAY and MINUTE_BEFORE, separates these words from any text
	 * appended after them; removing it makes the two run together.
	 */
	public final static String HOUR_BEFORE 					= "giờ trước ";
	public final static String YESTERDAY 					= "Hôm qua ";
	public final static String DAY 							= "Thứ";
	public final static String DAY_SUNDAY					= "Chủ nhật";
	public final static String MONTH						= "tháng";
	public final static String MINUTE_BEFORE				= "phút trước ";
	public final static String PROGRESS_MESSAGE				= "Vui lòng chờ trong giây lát... ";
	public final static String NOTIFICATION_TITLE			= "Thông báo";
	
}
