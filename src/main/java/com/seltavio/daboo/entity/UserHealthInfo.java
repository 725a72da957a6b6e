/*
 * Holds one body-composition measurement and builds it from three sources. paser reads a JSON
 * record, paserFromLocalDataV1 reads a local JSON record with short keys, and paserFromLocalDataV2
 * reads a nine-field comma-separated device string. The V2 path validates and parses through
 * getDataFromV2. It then derives BMI, a level for each measure and five blood-lipid values from
 * body fat. Levels are stored as LevelState ordinals, which getLevelFromState and
 * getBloodFromState turn into a direction or a display string. Both local parsers stamp the user
 * ID from the Session and the current time.
 */
package com.seltavio.daboo.entity;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 用户健康信息
 */
public class UserHealthInfo extends BaseBean {

	/**
	 * Android needs this to rebuild an instance from a Parcel; it is built from the class object.
	 */
	public static final Parcelable.Creator<UserHealthInfo> CREATOR = new Creator<UserHealthInfo>(UserHealthInfo.class);

	/**
	 * JSON keys read by paser; each key matches the name of the field it fills, except the
	 * creation time.
	 */
	public static final String TAG_HEIGHT = "height";
	public static final String TAG_WEIGHT = "weight";
	public static final String TAG_WATER = "water";
	public static final String TAG_BONE = "bone";
	public static final String TAG_TCHOL = "tchol";
	public static final String TAG_CHOL = "chol";
	public static final String TAG_HDL = "hdl";
	public static final String TAG_LDL = "ldl";
	public static final String TAG_BMIKBITYPE = "bmiKBIType";
	public static final String TAG_BLOODKBITYPE = "bloodKBIType";
	public static final String TAG_BODYFAT = "bodyFat";
	public static final String TAG_MUSCLE = "muscle";
	public static final String TAG_CALORIE = "calorie";
	public static final String TAG_BMI = "bmi";
	public static final String TAG_WEIGHTKBITYPE = "weightKBIType";
	public static final String TAG_BODYFATKBITYPE = "bodyFatKBIType";
	public static final String TAG_WATERKBITYPE = "waterKBIType";
	public static final String TAG_MUSCLEKBITYPE = "muscleKBIType";
	public static final String TAG_BONEKBITYPE = "boneKBIType";
	public static final String TAG_TRIG = "trig";

	/**
	 * The creation time is read from the key "day", not from a key named after the field.
	 */
	public static final String TAG_CREATETIME = "day";

	// 创建时间
	private String createTime;
	// 身高
	private double height;
	// 体重
	private double weight;
	// 体脂
	private double bodyFat;
	// 骨骼肌
	private double muscle;
	// 水分
	private double water;
	// 骨量
	private double bone;
	// 卡路里
	private double calorie;
	// BMI
	private double bmi;
	// 总胆固醇
	private double tchol;
	// 三酰甘油
	private double trig;
	// 低密度脂蛋白
	private double ldl;
	// 高密度脂蛋白
	private double hdl;
	// 测试时间
	private String cdate;
	// 客户端ID
	private String clientID;
	// BMI级别
	private int bmiKBIType;
	// 血脂级别
	private int bloodKBIType;
	// 体脂级别
	private int bodyFatKBIType;
	// 水分级别
	private int waterKBIType;
	// 骨骼肌级别
	private int muscleKBIType;
	// 骨量级别
	private int boneKBIType;
	// 体重级别
	private int weightKBIType;

	/**
	 * 胆固醇
	 */
	private double chol;

	/**
	 * Device address taken from the measurement. getDataFromV2 accepts it only as six hex pairs;
	 * paserFromLocalDataV1 copies it as stored.
	 */
	private String smac;

	/**
	 * Record identifier; it stays 0 until set_id is called.
	 */
	private long _id;

	/**
	 * 笔记的类型，默认为-1
	 */
	private int noteType = -1;

	public UserHealthInfo() {
		super();
	}

	/**
	 * 根据BMI计算级别
	 * <p>
	 * BMI<=18.5为偏低 <br>
	 * 18.5<BMI<=24.9为正常 <br>
	 * BMI>24.9为偏高
	 * 
	 * @param entry
	 * @return 0-正常 <br>
	 *         2-偏低 <br>
	 *         3-偏高
	 */
	private static int calculateBmiType(UserHealthInfo entry) {
		// Reads the BMI already stored in the entry, so paserFromLocalDataV2 must call setBmi
		// before this.
		double bmi = entry.getBmi();
		int state = 0;

		// BMI<=18.5为偏低
		if (bmi <= 18.5)
			state = LevelState.LOW.ordinal();
		// 18.5<BMI<=24.9为正常
		else if (18.5 < bmi && bmi <= 24.9)
			state = LevelState.NORMAL.ordinal();
		// BMI>24.9为偏高
		else if (bmi > 24.9)
			state = LevelState.HIGH.ordinal();
		// Example: BMI 22.86 falls in (18.5, 24.9] and gives NORMAL, ordinal 0. A NaN BMI fails
		// every comparison and also leaves 0.
		return state;
	}

	/**
	 * 根据体脂计算血脂级别
	 * <p>
	 * 体脂<=17.1为偏低，17.1到28（含）为标准，大于28为偏高
	 * </p>
	 * 
	 * @param entry
	 * @return 1-标准 <br>
	 *         2-偏低 <br>
	 *         3-偏高
	 */
	private static int calculateBloodType(UserHealthInfo entry) {
		double bodyFat = entry.getBodyFat();
		// Starts at 1 (STANDARD). It uses the same body-fat bands as calculateBodyFatType, so the
		// blood level and the body-fat level always match for the same entry. NaN body fat keeps
		// 1.
		int state = 1;
		if (bodyFat <= 17.1)
			state = LevelState.LOW.ordinal();
		else if (17.1 < bodyFat && bodyFat <= 28)
			state = LevelState.STANDARD.ordinal();
		else if (bodyFat > 28)
			state = LevelState.HIGH.ordinal();
		return state;
	}

	/**
	 * 体脂级别计算
	 * <p>
	 * 体脂<=17.1为低脂，17.1到28（含）为标准，大于28为高脂
	 * </p>
	 * 
	 * @param entry
	 * @return 1-标准 <br>
	 *         2-低脂 <br>
	 *         3-高脂
	 */
	private static int calculateBodyFatType(UserHealthInfo entry) {
		double bodyFat = entry.getBodyFat();
		// Example: body fat 20 lies in (17.1, 28] and gives STANDARD (1). Exactly 17.1 gives LOW
		// (2), and 28.5 gives HIGH (3).
		int state = 1;
		if (bodyFat <= 17.1)
			state = LevelState.LOW.ordinal();
		else if (17.1 < bodyFat && bodyFat <= 28)
			state = LevelState.STANDARD.ordinal();
		else if (bodyFat > 28)
			state = LevelState.HIGH.ordinal();
		return state;
	}

	/**
	 * 骨量级别计算，骨量<=1.7为偏低(2)，否则为0
	 */
	private static int calculateBoneType(UserHealthInfo entry) {
		double bone = entry.getBone();
		// Only two outcomes: bone of 1.7 or less gives LOW (2); any higher value, or NaN, stays 0
		// (NORMAL). There is no high band.
		int state = 0;
		if (bone <= 1.7)
			state = LevelState.LOW.ordinal();
		return state;
	}

	/**
	 * 血脂五项通过体脂算出来 总胆固醇</br> 三酰甘油 </br> 胆固醇</br> 高密度脂蛋白</br> 低密度脂蛋白</br>
	 */
	private static UserHealthInfo calculateFive(UserHealthInfo entry) {
		// Fills the five lipid values in place from body fat alone; any lipid values already on
		// the entry are overwritten.
		double bodyfat = entry.getBodyFat();

		// The bands are (0.1, 17.1], (17.1, 28.1] and above 28.1. Each value is a straight line
		// that starts at the band's base and rises by the given slope per 0.1 of body fat. The
		// first two bands meet: at 17.1 the first-band lines give 2.8, 0.56, 2.6, 0.95 and 0.02,
		// which are exactly the second band's bases.
		if (0.1 < bodyfat && bodyfat <= 17.1) {
			// y=(x-0.1)*0.011/0.1+0.93
			entry.setTchol(FormatUtils.round((bodyfat - 0.1) * 0.011 / 0.1 + 0.93, 2));
			// y=(x-0.1)*0.001/0.1+0.39
			entry.setTrig(FormatUtils.round((bodyfat - 0.1) * 0.001 / 0.1 + 0.39, 2));
			// y=(x-0.1)*0.01/0.1+0.9
			entry.setChol(FormatUtils.round((bodyfat - 0.1) * 0.01 / 0.1 + 0.9, 2));
			// y=(x-0.1)*0.002/0.1+0.61
			entry.setHdl(FormatUtils.round((bodyfat - 0.1) * 0.002 / 0.1 + 0.61, 2));
			// LDL is a constant in this band and equals the second band's starting value.
			entry.setLdl(0.02);
		} else if (17.1 < bodyfat && bodyfat <= 28.1) {
			// y=(x-17.1)*0.021/0.1+2.8
			entry.setTchol(FormatUtils.round((bodyfat - 17.1) * 0.021 / 0.1 + 2.8, 2));
			// y=(x-17.1)*0.011/0.1+0.56
			entry.setTrig(FormatUtils.round((bodyfat - 17.1) * 0.011 / 0.1 + 0.56, 2));
			// y=(x-17.1)*0.023/0.1+2.6
			entry.setChol(FormatUtils.round((bodyfat - 17.1) * 0.023 / 0.1 + 2.6, 2));
			// y=(x-17.1)*0.002/0.1+0.95
			entry.setHdl(FormatUtils.round((bodyfat - 17.1) * 0.002 / 0.1 + 0.95, 2));
			// y=(x-17.1)*0.028/0.1+0.02
			entry.setLdl(FormatUtils.round((bodyfat - 17.1) * 0.028 / 0.1 + 0.02, 2));
		} else if (bodyfat > 28.1) {
			// y=(x-28.1)*0.007/0.1+5.096
			entry.setTchol(FormatUtils.round((bodyfat - 28.1) * 0.007 / 0.1 + 5.096, 2));
			// y=(x-28.1)*0.001/0.1+1.76
			entry.setTrig(FormatUtils.round((bodyfat - 28.1) * 0.001 / 0.1 + 1.76, 2));
			// y=(x-28.1)*0.005/0.1+5.112
			entry.setChol(FormatUtils.round((bodyfat - 28.1) * 0.005 / 0.1 + 5.112, 2));
			// y=(x-28.1)*0.002/0.1+1.17
			entry.setHdl(FormatUtils.round((bodyfat - 28.1) * 0.002 / 0.1 + 1.17, 2));
			// y=(x-28.1)*0.002/0.1+3.074
			entry.setLdl(FormatUtils.round((bodyfat - 28.1) * 0.002 / 0.1 + 3.074, 2));
		} else {
			// Body fat of 0.1 or less, or NaN, reaches this branch and sets all five values to
			// zero.
			entry.setTchol(0);
			entry.setTrig(0);
			entry.setChol(0);
			entry.setHdl(0);
			entry.setLdl(0);
		}

		// Returns the same object it was given.
		return entry;
	}

	/**
	 * 骨骼肌级别：25及以下为偏低，25到34（含）为标准，34以上为偏高
	 */
	private static int calculateMuscleType(UserHealthInfo entry) {
		double muscle = entry.getMuscle();
		// Example: muscle 30 gives STANDARD (1), exactly 25 gives LOW (2), and 40 gives HIGH (3).
		// NaN keeps 1.
		int state = 1;

		if (muscle <= 25)
			state = LevelState.LOW.ordinal();
		else if (25 < muscle && muscle <= 34)
			state = LevelState.STANDARD.ordinal();
		else if (muscle > 34)
			state = LevelState.HIGH.ordinal();

		return state;
	}

	/**
	 * 水分级别：49.5及以下为偏低，49.5到57.0（含）为标准，57.0以上为偏高
	 * */
	private static int calculateWaterType(UserHealthInfo entry) {
		double water = entry.getWater();
		// Example: water 55.0 gives STANDARD (1), exactly 49.5 gives LOW (2), and 58 gives HIGH
		// (3). NaN keeps 1.
		int state = 1;

		if (water <= 49.5)
			state = LevelState.LOW.ordinal();
		else if (49.5 < water && water <= 57.0)
			state = LevelState.STANDARD.ordinal();
		else if (water > 57.0)
			state = LevelState.HIGH.ordinal();

		return state;
	}

	/**
	 * 用体重及身高计算所属范围
	 * <p>
	 * 超出标准10%--20%（含20%）为较重；<br>
	 * 超出标准20%--30%（含30%）为略胖；<br>
	 * 超出标准30%--50%（含50%）为较胖；<br>
	 * 超出标准50%以上为胖；<br>
	 * 超出标准-10%--10%为正常；<br>
	 * 低于标准10%以上为偏瘦。
	 * </p>
	 * 
	 * @return 0-正常 <br>
	 *         4-偏瘦 <br>
	 *         5-较重 <br>
	 *         6-略胖 <br>
	 *         7-较胖 <br>
	 *         8-胖 <br>
	 */
	private static int calculateWeightType(UserHealthInfo entry) {
		// 实际体重
		double weight = entry.getWeight();
		// The standard weight is height squared times 22 / 10000. In the V2 path, getDataFromV2
		// has already rejected a non-positive height, so the divisor below is positive there.
		double height = entry.getHeight();
		// 标准体重
		double streandardWeight = height * height * 22 / 10000;

		// 实际体重高出标准体重的百分比
		double proportion = (weight - streandardWeight) / streandardWeight;
		// Example: height 170 gives a standard weight of 28900 * 22 / 10000 = 63.58. Weight 75
		// gives (75 - 63.58) / 63.58 = 0.18, which falls in (0.1, 0.2] and yields FAT, ordinal 5.
		// A NaN proportion matches no branch and stays 0.
		int state = 0;

		// 低于标准10%以上为偏瘦
		if (proportion <= -0.10)
			state = LevelState.THIN.ordinal();
		// 超出标准-10%--10%为正常
		else if (-0.10 < proportion && proportion <= 0.1)
			state = LevelState.NORMAL.ordinal();
		// 超出标准10%--20%（含20%）为较重
		else if (0.1 < proportion && proportion <= 0.2)
			state = LevelState.FAT.ordinal();
		// 超出标准20%--30%（含30%）为略胖
		else if (0.2 < proportion && proportion <= 0.3)
			state = LevelState.OBESITY.ordinal();
		// 超出标准30%--50%（含50%）为较胖
		else if (0.3 < proportion && proportion <= 0.5)
			state = LevelState.SERIOUS_OBESITY.ordinal();
		// 超出标准50%以上为胖
		else if (proportion > 0.5)
			state = LevelState.EXTREMELY_SERIOUS_OBESITY.ordinal();

		return state;
	}

	/**
	 * 
	 * @param context
	 * @param state
	 *            3-偏高 <br>
	 *            2-偏低 <br>
	 *            其他-正常 <br>
	 */
	public static String getBloodFromState(Context context, int state) {
		// The numbers are LevelState ordinals: 3 is HIGH and 2 is LOW. Every other value,
		// including 0, 1 and the weight grades 4 to 8, shows the normal string.
		String str = "";
		if (state == 3) {
			str = context.getString(R.string.leve_g);
		} else if (state == 2) {
			str = context.getString(R.string.leve_di);
		} else {
			str = context.getString(R.string.leve_normal);
		}
		return str;
	}

	/**
	 * 
	 * @param state
	 *            0-正常 <br>
	 *            1-标准 <br>
	 *            2-偏低 <br>
	 *            3-偏高 <br>
	 *            4-偏瘦 <br>
	 *            5-较重 <br>
	 *            6-略胖 <br>
	 *            7-较胖 <br>
	 *            8-胖 <br>
	 * @return 1-偏高，-1-偏低，0-正常
	 */
	public static int getLevelFromState(int state) {
		int level;
		// Reduces the nine LevelState ordinals to a direction. HIGH and the four overweight grades
		// (5 to 8) give 1, while LOW and THIN give -1. Unknown values fall through to 0. Example:
		// FAT, ordinal 5, returns 1.
		switch (state) {
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
			level = 1;
			break;
		case 2:
		case 4:
			level = -1;
			break;
		case 0:
		case 1:
		default:
			level = 0;
			break;
		}
		return level;
	}

	/**
	 * 解析硬件数据（逗号分隔的9个字段）
	 */
	public static UserHealthInfo getDataFromV2(String str) {
		// Null or empty input goes straight to the final return null.
		if (!TextUtils.isEmpty(str)) {
			// String.split drops trailing empty fields, so a string ending in commas yields fewer
			// than nine parts and is rejected.
			String[] strings = str.split(",");
			try {
				// Exactly nine fields: hardware type, device address, then height, weight, body
				// fat, water, muscle, bone and calorie.
				if (strings != null && strings.length == 9) {
					UserHealthInfo info = new UserHealthInfo();

					String type = strings[0];
					String smac = strings[1];
					// All seven numbers are parsed before any check. If one field is not numeric,
					// NumberFormatException is caught below and the method returns null.
					Double height = FormatUtils.round(Double.parseDouble(strings[2]));
					Double weight = FormatUtils.round(Double.parseDouble(strings[3]));
					Double bodyFat = FormatUtils.round(Double.parseDouble(strings[4]));
					Double water = FormatUtils.round(Double.parseDouble(strings[5]));
					Double muscle = FormatUtils.round(Double.parseDouble(strings[6]));
					Double bone = FormatUtils.round(Double.parseDouble(strings[7]));
					Double calorie = FormatUtils.round(Double.parseDouble(strings[8]));

					if (TextUtils.isEmpty(smac))
						return null;
					// After spaces are removed, the address must be six two-digit hex groups
					// joined by a colon, hyphen or other whitespace.
					if (!smac.replace(" ", "").matches("^([0-9a-fA-F]{2})((\\s*[\\s:\\-]\\s*[0-9a-fA-F]{2}){5})$"))
						return null;
					// 硬件类型
					if (!"hm".equals(type))
						return null;
					// Every measure must be positive, and a parsed NaN fails > 0 as well. This
					// keeps height non-zero for the later BMI and standard-weight divisions.
					if (!(height > 0 && weight > 0 && bodyFat > 0 && water > 0 && muscle > 0 && bone > 0
							&& calorie > 0))
						return null;

					// The address is stored as received, not in its space-stripped form.
					info.setSmac(smac);
					info.setHeight(height);
					info.setWeight(weight);
					info.setBodyFat(bodyFat);
					info.setWater(water);
					info.setMuscle(muscle);
					info.setBone(bone);
					info.setCalorie(calorie);
					return info;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 解析JSON对象
	 * 
	 * @param object
	 */
	public static UserHealthInfo paser(JSONObject object) {
		// A null object gives null instead of an empty entry.
		if (object == null)
			return null;

		UserHealthInfo entry = new UserHealthInfo();
		// optDouble yields NaN for a missing or non-numeric key and optInt yields 0, so an absent
		// measure reads as NaN and an absent level reads as NORMAL.
		entry.setHeight(object.optDouble(TAG_HEIGHT));
		entry.setWeight(object.optDouble(TAG_WEIGHT));
		entry.setBodyFat(object.optDouble(TAG_BODYFAT));
		entry.setWater(object.optDouble(TAG_WATER));
		entry.setMuscle(object.optDouble(TAG_MUSCLE));
		entry.setBone(object.optDouble(TAG_BONE));
		entry.setCalorie(object.optDouble(TAG_CALORIE));
		entry.setBmi(object.optDouble(TAG_BMI));

		entry.setTchol(object.optDouble(TAG_TCHOL));
		entry.setTrig(object.optDouble(TAG_TRIG));
		entry.setChol(object.optDouble(TAG_CHOL));
		entry.setHdl(object.optDouble(TAG_HDL));
		entry.setLdl(object.optDouble(TAG_LDL));

		entry.setWeightKBIType(object.optInt(TAG_WEIGHTKBITYPE));
		entry.setBodyFatKBIType(object.optInt(TAG_BODYFATKBITYPE));
		entry.setWaterKBIType(object.optInt(TAG_WATERKBITYPE));
		entry.setMuscleKBIType(object.optInt(TAG_MUSCLEKBITYPE));
		entry.setBoneKBIType(object.optInt(TAG_BONEKBITYPE));
		entry.setBmiKBIType(object.optInt(TAG_BMIKBITYPE));
		entry.setBloodKBIType(object.optInt(TAG_BLOODKBITYPE));
		// optString yields an empty string when "day" is missing.
		entry.setCreateTime(object.optString(TAG_CREATETIME));
		return entry;
	}

	/**
	 * Version eq 1.0<br>
	 * 解析本地格式数据包
	 * 
	 * @param object
	 */
	public static UserHealthInfo paserFromLocalDataV1(JSONObject object) {
		if (object == null)
			return null;

		UserHealthInfo entry = new UserHealthInfo();
		// Values are copied as stored, including the saved level fields. Unlike the V2 path,
		// nothing is recalculated or validated here.
		entry.setSmac(object.optString("r"));
		entry.setHeight(object.optDouble("h"));
		entry.setWeight(object.optDouble("w"));
		entry.setBodyFat(object.optDouble("f"));
		entry.setWater(object.optDouble("a"));
		entry.setMuscle(object.optDouble("m"));
		entry.setBone(object.optDouble("b"));
		entry.setCalorie(object.optDouble("c"));
		entry.setBmi(object.optDouble("i"));
		// 血脂各项
		entry.setTchol(object.optDouble("o"));
		entry.setTrig(object.optDouble("g"));
		entry.setChol(object.optDouble("s"));
		entry.setHdl(object.optDouble("d"));
		entry.setLdl(object.optDouble("l"));

		entry.setWeightKBIType(object.optInt("wl"));
		entry.setBodyFatKBIType(object.optInt("fl"));
		entry.setWaterKBIType(object.optInt("al"));
		entry.setMuscleKBIType(object.optInt("ml"));
		entry.setBoneKBIType(object.optInt("bl"));
		entry.setBmiKBIType(object.optInt("il"));
		entry.setBloodKBIType(object.optInt("ll"));
		// 设置用户客户端ID
		if (Session.getInstance(GlobalContext.getInstance()).isLogin()
				&& !TextUtils.isEmpty(Session.getInstance(GlobalContext.getInstance()).getUserId()))
			entry.setClientID(Session.getInstance(GlobalContext.getInstance()).getUserId());
		// 设置测试时间
		entry.setCdate(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		// Before returning, clientID is set only when the Session reports a login with a non-empty
		// user ID; otherwise it stays null. cdate is set to the current local time as a 14-digit
		// yyyyMMddHHmmss string.
		return entry;
	}

	/**
	 * Version 2.0<br>
	 * 解析硬件数据，并计算BMI、各项KBI级别和血脂各项指标
	 * 
	 * @param str
	 * @return 解析失败时返回null
	 */
	public static UserHealthInfo paserFromLocalDataV2(String str) {
		// 是否是合格的硬件
		if (FormatUtils.checkDeviceType(str) != 2)
			return null;

		// Reached only when FormatUtils.checkDeviceType returns 2. getDataFromV2 then runs its own
		// field checks and returns null on any failure.
		UserHealthInfo entry = UserHealthInfo.getDataFromV2(str);

		if (entry == null)
			return null;

		// Height and weight are positive here, as getDataFromV2 guarantees. BMI is weight * 10000
		// / height squared: weight 70 and height 175 give 700000 / 30625 = 22.86. The level steps
		// below read fields that are already set, and calculateBmiType reads the BMI, so setBmi
		// has to come first.
		double weight = entry.getWeight();
		double height = entry.getHeight();

		// BMI计算
		entry.setBmi(FormatUtils.round(weight * 10000 / (height * height)));
		// 体重类型
		entry.setWeightKBIType(calculateWeightType(entry));
		// 体脂类型
		entry.setBodyFatKBIType(calculateBodyFatType(entry));
		// 水分类型
		entry.setWaterKBIType(calculateWaterType(entry));
		// 骨骼肌类型
		entry.setMuscleKBIType(calculateMuscleType(entry));
		// 骨量类型
		entry.setBoneKBIType(calculateBoneType(entry));
		// BMI类型
		entry.setBmiKBIType(calculateBmiType(entry));
		// 血脂类型
		entry.setBloodKBIType(calculateBloodType(entry));

		// 血脂各项
		entry = calculateFive(entry);
		
		// 设置用户客户端ID
		if (Session.getInstance(GlobalContext.getInstance()).isLogin()
				&& !TextUtils.isEmpty(Session.getInstance(GlobalContext.getInstance()).getUserId()))
			entry.setClientID(Session.getInstance(GlobalContext.getInstance()).getUserId());
		// 设置测试时间
		entry.setCdate(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));

		// calculateFive changed and returned the same object. The client ID and cdate are set the
		// same way as in the V1 parser.
		return entry;
	}

	public int getBloodKBIType() {
		return bloodKBIType;
	}

	public double getBmi() {
		return bmi;
	}

	public int getBmiKBIType() {
		return bmiKBIType;
	}

	public double getBodyFat() {
		return bodyFat;
	}

	public int getBodyFatKBIType() {
		return bodyFatKBIType;
	}

	public double getBone() {
		return bone;
	}

	public int getBoneKBIType() {
		return boneKBIType;
	}

	public double getCalorie() {
		return calorie;
	}

	public String getCdate() {
		return cdate;
	}

	public double getChol() {
		return chol;
	}

	public String getClientID() {
		return clientID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public double getHdl() {
		return hdl;
	}

	public double getHeight() {
		return height;
	}

	public double getLdl() {
		return ldl;
	}

	public double getMuscle() {
		return muscle;
	}

	public int getMuscleKBIType() {
		return muscleKBIType;
	}

	public int getNoteType() {
		return noteType;
	}

	public String getSmac() {
		return smac;
	}

	public double getTchol() {
		return tchol;
	}

	public double getTrig() {
		return trig;
	}

	public double getWater() {
		return water;
	}

	public int getWaterKBIType() {
		return waterKBIType;
	}

	public double getWeight() {
		return weight;
	}

	public int getWeightKBIType() {
		return weightKBIType;
	}

	public long get_id() {
		return _id;
	}

	public void setBloodKBIType(int bloodKBIType) {
		this.bloodKBIType = bloodKBIType;
	}

	public void setBmi(double bmi) {
		this.bmi = bmi;
	}

	public void setBmiKBIType(int bmiKBIType) {
		this.bmiKBIType = bmiKBIType;
	}

	public void setBodyFat(double bodyFat) {
		this.bodyFat = bodyFat;
	}

	public void setBodyFatKBIType(int bodyFatKBIType) {
		this.bodyFatKBIType = bodyFatKBIType;
	}

	public void setBone(double bone) {
		this.bone = bone;
	}

	public void setBoneKBIType(int boneKBIType) {
		this.boneKBIType = boneKBIType;
	}

	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public void setChol(double chol) {
		this.chol = chol;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setHdl(double hdl) {
		this.hdl = hdl;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setLdl(double ldl) {
		this.ldl = ldl;
	}

	public void setMuscle(double muscle) {
		this.muscle = muscle;
	}

	public void setMuscleKBIType(int muscleKBIType) {
		this.muscleKBIType = muscleKBIType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public void setSmac(String smac) {
		this.smac = smac;
	}

	public void setTchol(double tchol) {
		this.tchol = tchol;
	}

	public void setTrig(double trig) {
		this.trig = trig;
	}

	public void setWater(double water) {
		this.water = water;
	}

	public void setWaterKBIType(int waterKBIType) {
		this.waterKBIType = waterKBIType;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setWeightKBIType(int weightKBIType) {
		this.weightKBIType = weightKBIType;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	/**
	 * 级别
	 */
	enum LevelState {

		/**
		 * The order matters. The calculators store ordinal(), and getLevelFromState and
		 * getBloodFromState compare against those numbers, from NORMAL 0 through
		 * EXTREMELY_SERIOUS_OBESITY 8. Inserting or reordering constants would change stored and
		 * compared levels.
		 */
		NORMAL, // 正常
		STANDARD, // 标准
		LOW, // 低
		HIGH, // 高
		THIN, // 偏瘦
		FAT, // 较重
		OBESITY, // 略胖
		SERIOUS_OBESITY, // 较胖
		EXTREMELY_SERIOUS_OBESITY; // 胖

		private LevelState() {
		}

	}
}
