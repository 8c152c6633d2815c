/*
 * Gathers the app's shared constants: completion flags, directions, request and result codes,
 * login modes and delay values, plus nested groups for login, registration, video library titles,
 * plan display, dialog layouts, answer counts and credit-apple rows. Most are compile-time finals,
 * but a few statics are plain mutable fields that act as process-wide shared state.
 */
package tv.huan.fitness.utils;

public final class Constants {
	/**
	 * The completion flags are Strings, so compare them with equals.
	 */
	public static final String UNFINISHED= "0";
	public static final String FINISHED= "1";					//完成
	public static final int LEFT = 0; 
	public static final int RIGHT = 1; 
	/**
	 * Request codes 100 and 101 pair with result codes 10 and 11, for login and for password.
	 */
	public static final int REQUEST_LOGIN = 100;
	public static final int REQUEST_PWD = 101;
	public static final int RESULT_LOGIN = 10;
	public static final int RESULT_PWD = 11;

	public static final String LOGIN_USERNAME = "2";
	public static final String LOGIN_MOBILE = "3";
	public static final String LOGIN_EMAIL = "4";

	public static final String DEVINFO = "YOUR_DEVINFO";

	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;
	public static final int NINE = 9;
	public static final int PIXELS = 10;
	public static final int M_PIXELS = 12;


	public static final int ONE = 1;
	public static final int ZERO = 0;

	public static final String STR_ONE = "1";
	public static final String STR_ZERO = "0";
	
	/**
	 * Not final, so any class can reassign it, and every reader sees the new value for the rest of
	 * the process.
	 */
	public static String pakagename = "tv.huan.fitness";
	/**
	 * indicate the today home is init already
	 */
	public static boolean intimesHome = false;

	/**
	 * indicate the today home is has updata already
	 */
	public static boolean intimesHomeUPdata = false;

	/**
	 * gao qing files for load home image
	 */
	public static String fileshomeImagepath = "";

	/**
	 * gao qing files for load Question image
	 */
	public static String qusetionImagePath = "";

	/**
	 * Page index and page size are kept as the Strings "0" and "1000" and stay mutable, like the
	 * flags above.
	 */
	public static String OWNPAGE = "0";

	public static String OWNPAGESIZE = "1000";
	
	/**
	 * These delay and interval values are bare ints; their unit is set by whichever call receives
	 * them.
	 */
	public static final int TIMEDELAY= 4000;
	public static final int HEARTBEATTIME= 5000;
	public static final int MEDIAMENUSHOW= 5000;
	public static final int CAMERADELAY= 1000;
	public static final int BUTTONFOCUS= 3000;
	public static final int STARTTIMEDELAY= 2000;
	public static final int TIMELONGDELAY= 10000;
	/**
	 * LEVEL_USE and LEVEL_STRICT both hold "0", so a string comparison cannot tell them apart;
	 * only LEVEL_LOOSE differs.
	 */
	public static final String LEVEL_USE= "0";
	public static final String LEVEL_LOOSE= "1";
	public static final String LEVEL_STRICT= "0";
	/**
	 * LOGIN_RECORDTIME and LOGIN_LOCAL share "1", so which meaning applies depends on the field
	 * being compared, not on the value.
	 */
	public static class LOGIN{
		public static final String LOGIN_NONTIME = "0";
		public static final String LOGIN_RECORDTIME = "1";
		public static final String LOGIN_LOCAL = "1";
		public static final String LOGIN_ACCOUNT = "2";
	}
	public static class REGISTER{
		public static final int LOGINDELAY= 20000;
	}
	/**
	 * Title types run from 0 to 5 with no gaps, so they can index a six-entry array in this order.
	 */
	public static class VIDEOLIBRARY{
		/**
		 * all videos
		 */
		public static final int TITLE_TYPE_ALL = 0;
		
		/**
		 * recommended videos
		 */
		public static final int TITLE_TYPE_RECOMMEND = 1;
		
		/**
		 * recently videos
		 */
		public static final int TITLE_TYPE_RECENTLY = 2;
		
		/**
		 * videos for reduce
		 */
		public static final int TITLE_TYPE_REDUCE = 3;
		
		/**
		 * videos for stretch 
		 */
		public static final int TITLE_TYPE_STRETCH = 4;
		
		/**
		 * videos for general
		 */
		public static final int TITLE_TYPE_SHAPE = 5;
		
	}

	public static class PLANINFO{
		public static final int ANIM_TYPE_NORMAL = 0;
		public static final int ANIM_TYPE_BIG = 1;
		public static final int ANIM_TYPE_SMAL = 2;
		public static final int PLAN_TYPE_TRAINED = 1;
		public static final int PLAN_TYPE_TRAINING = 2;
		public static final int PLAN_TYPE_REST = 3;
		public static final int PLAN_TYPE_MORE = 4;
		/**
		 * A separate SEVEN from the outer one, holding the same value.
		 */
		public static final int SEVEN = 7;
	}
	public static class DIALOGREMINDER{
		/**
		 * button in the dialog with message
		 */
		public static final int CONTAINBUTTON = 0;
		
		/**
		 * the dialog whit one message,turn title_center
		 */
		public static final int PUREONEMESSAGE = 1;
		
		/**
		 * the dialog only contain two message 
		 */
		public static final int PURETWOMESSAGE = 2;
		
		/**
		 * the dialog only contain image
		 */
		public static final int PUREIMAGE = 3;
		
		/**
		 * the dialog only contain image and message
		 */
		public static final int IMAGEANDMESSAGE = 4;
	}
	public static class ANSWERS{
		public static final int ANSWERS_NUMBER_FOUR = 4;
		
		public static final int ANSWERS_NUMBER_THREE = 3;
		
		public static final int ANSWERS_NUMBER_TWO = 2;
		
	}
	/**
	 * Each LINE_n pairs with a LINEn_NUM count: rows one through six map to 1, 4, 6, 7, 8 and 4.
	 */
	public static class CREDITAPPLES{
		public static final int LINE_FIVE= 5;
		public static final int LINE_FOUR= 4;
		public static final int LINE_THREE= 3;
		public static final int LINE_TWO= 2;
		public static final int LINE_ONE= 1;
		public static final int LINE_SIX= 6;
		public static final int LINEFIVE_NUM= 8;
		public static final int LINEFOUR_NUM= 7;
		public static final int LINETHREE_NUM= 6;
		public static final int LINESIX_NUM= 4;
		public static final int LINETWO_NUM= 4;
		public static final int LINEONE_NUM= 1;
	}
}
