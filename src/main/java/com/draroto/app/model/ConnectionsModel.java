/*
 * Holds one user entry with profile text, status flags, counters and last-chat fields. parse fills
 * it from a JSON object in which only id, avatarurl and nickname are required, and the private
 * Parcel constructor with writeToParcel passes it between Android components. parse also replaces
 * the last message preview for non-text message types and turns create_time into the display field
 * time. Parceling uses one 19-int array and one 18-string array, and both methods share the slot
 * order.
 */
package com.draroto.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionsModel extends V2EXModel implements Parcelable {

	private static final long serialVersionUID = 2015050105L;

	public int       id;
	public int       friend_status;
	public int       request_status;
	public String    avatarurl;
	public int       unread_msg_count;

	public ChatGroupModel chat_group =new ChatGroupModel ();
	public String          last_chat;
	public String          last_chat_time;
	public String          registration_id;
	public String          last_chat_type;
	public int             is_browsed;
	public int             type;
	public String          nickname;
	public String          title;
	public int             top_status;
	public int             msg_free_status;
	
	public String	name;
	public String	mobile;
	public String	profile;
	public String	company;
	public String	industry;
	public String	position;
	public String	s_province;
	public String	s_city;
	/**
	 * Display text taken from the JSON key create_time, not from a key named time.
	 */
	public String 	time;
	public String	health_status;
	public String	identity_describe;

	public int       follow_status;
	public int       follow_back_status;
	public int       friend_follow_status;
	public int       works_count;
	public int       praised_count;
	public int       follow_count;
	public int       fans_count;
	public int       friend_count;
	public int       like_count;
	public int       user_id;
	public int       friend_id;

	/**
	 * Empty constructor for callers that fill the object through parse; the Parcel route uses the
	 * private constructor instead.
	 */
	public ConnectionsModel() {

	}

	/**
	 * Reads 19 ints and 18 strings in writeToParcel's order. The array sizes must equal the
	 * written lengths or the Parcel read throws, and an index shifted by one silently swaps two
	 * fields.
	 */
	private ConnectionsModel(Parcel in) {
		int[] intData = new int[19];
		in.readIntArray(intData);
		id = intData[0];
		friend_status = intData[1];
		request_status = intData[2];
		unread_msg_count = intData[3];
		is_browsed = intData[4];
		type = intData[5];
		top_status = intData[6];
		msg_free_status = intData[7];
		follow_status = intData[8];
		follow_back_status = intData[9];
		friend_follow_status = intData[10];
		works_count = intData[11];
		praised_count = intData[12];
		follow_count = intData[13];
		fans_count = intData[14];
		friend_count = intData[15];
		like_count = intData[16];
		user_id = intData[17];
		friend_id = intData[18];

		String[] strData = new String[18];
		in.readStringArray(strData);
		title = strData[0];
		avatarurl = strData[1];
		nickname = strData[2];
		name = strData[3];
		mobile = strData[4];
		profile = strData[5];
		time = strData[6];
		company = strData[7];
		industry = strData[8];
		position = strData[9];
		s_province = strData[10];
		s_city = strData[11];
		last_chat = strData[12];
		last_chat_time = strData[13];
		registration_id = strData[14];
		last_chat_type = strData[15];
		health_status = strData[16];
		identity_describe = strData[17];
	}

	@Override
	public void writeToParcel(Parcel out, int i) {
		// Slot order for the int array. Adding a field here means raising the size 19 in the
		// constructor and reading the new value at the matching index there.
		out.writeIntArray(new int[] {
		        this.id,
		        this.friend_status,
		        this.request_status,
		        this.unread_msg_count,
		        this.is_browsed,
		        this.type,
		        this.top_status,
		        this.msg_free_status,
		        this.follow_status,
		        this.follow_back_status,
		        this.friend_follow_status,
		        this.works_count,
		        this.praised_count,
		        this.follow_count,
		        this.fans_count,
		        this.friend_count,
		        this.like_count,
		        this.user_id,
		        this.friend_id,
		});
		// The same rule holds for strings: the order here must match indexes 0 to 17 read back in
		// the constructor.
		out.writeStringArray(new String[] {
		        this.title,
		        this.avatarurl,
		        this.nickname,
		        this.name,
		        this.mobile,
		        this.profile,
		        this.time,
		        this.company,
		        this.industry,
		        this.position,
		        this.s_province,
		        this.s_city,
		        this.last_chat,
		        this.last_chat_time,
		        this.registration_id,
		        this.last_chat_type,
		        this.health_status,
		        this.identity_describe,
		});
	}

	/**
	 * Framework entry point: createFromParcel delegates to the private constructor.
	 */
	public static final Parcelable.Creator<ConnectionsModel> CREATOR = new Parcelable.Creator<ConnectionsModel>() {
		@Override
		public ConnectionsModel createFromParcel(Parcel in) {
			return new ConnectionsModel(in);

		}

		@Override
		public ConnectionsModel[] newArray(int size) {
			return new ConnectionsModel[size];

		}
	};

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {

		// Only these three keys are required. A missing one throws JSONException before any
		// optional field is read.
		id = jsonObject.getInt("id");
		avatarurl = jsonObject.getString("avatarurl");
		nickname = jsonObject.getString("nickname");
		if (jsonObject.has("name")) {
			name = jsonObject.getString("name");
		}
		if (jsonObject.has("mobile")) {
			mobile = jsonObject.getString("mobile");
		}
		if (jsonObject.has("profile")) {
			profile = jsonObject.getString("profile");
		}
		if (jsonObject.has("last_chat")) {
			last_chat = jsonObject.getString("last_chat");
		}
		if (jsonObject.has("last_chat_time")) {
			last_chat_time = jsonObject.getString("last_chat_time");
		}

		// 非文本消息用占位文字代替
		if (jsonObject.has("last_chat_type")) {
			last_chat_type = jsonObject.getString("last_chat_type");
			// This runs after last_chat was read, so a placeholder replaces whatever text the
			// server sent; for example, a "send_photo" row shows "[图片]". A type not listed here,
			// including plain text, keeps the server's last_chat.
			if (last_chat_type.equals("send_photo")) {
				last_chat = "[图片]";
			} else if (last_chat_type.equals("send_video")) {
				last_chat = "[视频]";
			} else if (last_chat_type.equals("send_audio")) {
				last_chat = "[音频]";
			}
			else if (last_chat_type.equals("send_meeting") ){
				last_chat = "[会场]";
			}else if (last_chat_type.equals("send_information")) {
				last_chat = "[资讯]";
			} else if (last_chat_type.equals("send_connections")) {
				last_chat = "[人脉资源]";
			} else if (last_chat_type.equals("send_friend")) {
				last_chat = "[个人名片]";
			} else if (last_chat_type.equals("send_lesson")) {
				last_chat = "[课程]";
			}
		}

		// A value with a colon, such as "14:30", is taken as formatted text and stored unchanged.
		// A pure number such as "1500000000" is padded and formatted by getStrTime. Other text
		// without a colon reaches Long.valueOf and throws NumberFormatException.
		if (jsonObject.has("create_time")) {
			// 已格式化的时间直接使用，否则按时间戳转换
			if (jsonObject.getString("create_time").contains(":")) {
				time = jsonObject.getString("create_time");
			} else {
				time = getStrTime(jsonObject.getString("create_time"));
			}
		}
		if (jsonObject.has("company")) {
			company = jsonObject.getString("company");
		}
		if (jsonObject.has("industry")) {
			industry = jsonObject.getString("industry");
		}
		if (jsonObject.has("position")) {
			position = jsonObject.getString("position");
		}
		if (jsonObject.has("s_province")) {
			s_province = jsonObject.getString("s_province");
		}
		if (jsonObject.has("s_city")) {
			s_city = jsonObject.getString("s_city");
		}

		// The int fields below stay at zero when their keys are absent, and parse never resets
		// them, so a reused object keeps its earlier values.
		if (jsonObject.has("friend_status")) {
			friend_status = jsonObject.getInt("friend_status");
		}
		if (jsonObject.has("request_status")) {
			request_status = jsonObject.getInt("request_status");

		}
		if (jsonObject.has("unread_msg_count")) {
			unread_msg_count = jsonObject.getInt("unread_msg_count");
		}
		if (jsonObject.has("registration_id")) {
			registration_id = jsonObject.getString("registration_id");
		}
		if (jsonObject.has("is_browsed")) {
			is_browsed = jsonObject.getInt("is_browsed");
		}
		if (jsonObject.has("type")) {
			type = jsonObject.getInt("type");
		}
		if (jsonObject.has("top_status")) {
			top_status = jsonObject.getInt("top_status");
		}
		if (jsonObject.has("msg_free_status")) {
			msg_free_status = jsonObject.getInt("msg_free_status");
		}
		if (jsonObject.has("follow_status")) {
			follow_status = jsonObject.getInt("follow_status");
		}
		if (jsonObject.has("follow_back_status")) {
			follow_back_status = jsonObject.getInt("follow_back_status");
		}
		if (jsonObject.has("friend_follow_status")) {
			friend_follow_status = jsonObject.getInt("friend_follow_status");
		}
		if (jsonObject.has("works_count")) {
			works_count = jsonObject.getInt("works_count");
		}
		if (jsonObject.has("praised_count")) {
			praised_count = jsonObject.getInt("praised_count");
		}
		if (jsonObject.has("follow_count")) {
			follow_count = jsonObject.getInt("follow_count");
		}
		if (jsonObject.has("fans_count")) {
			fans_count = jsonObject.getInt("fans_count");
		}
		if (jsonObject.has("friend_count")) {
			friend_count = jsonObject.getInt("friend_count");
		}
		if (jsonObject.has("like_count")) {
			like_count = jsonObject.getInt("like_count");
		}
		// Unlike id, user_id and friend_id are optional here. Both default to zero when absent,
		// and the Parcel still carries them as slots 17 and 18.
		if (jsonObject.has("user_id")) {
			user_id = jsonObject.getInt("user_id");
		}
		if (jsonObject.has("friend_id")) {
			friend_id = jsonObject.getInt("friend_id");
		}
		if (jsonObject.has("health_status")) {
			health_status = jsonObject.getString("health_status");
		}
		if (jsonObject.has("identity_describe")) {
			identity_describe = jsonObject.getString("identity_describe");
		}


	}

	/**
	 * A 10-digit value is treated as seconds and any other length as milliseconds. The result
	 * shows year, month and day with Chinese unit characters and 24-hour time, in the default time
	 * zone.
	 */
	public static String getStrTime(String timeStamp) {

		// 10 位的秒级时间戳补成毫秒
		if (timeStamp.length() == 10) {
			timeStamp += "000";
		}
		String timeString = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 这个是你要转成后的时间的格式
		long time = Long.valueOf(timeStamp);
		Date d = new Date(time);
		timeString = sdf.format(d);
		return timeString;
	}
}
