/**
 * Numeric ids for UI strings and text styles. Forms pass these short values, or int arrays of
 * them, to D.drawText. STYLE_normal indexes D._FontH for line heights. The ids are grouped by
 * screen but are not contiguous.
 */
public class Texts
{
	/**
	 * Menus hold these ids in int arrays such as MENU_ITEMS, so a label is shown by storing its id
	 * in that array.
	 */
	public static final short
		T_DOT 							= 0,
	 	T_LOADING 						= 1,
	 	
		/* SERVICES */
		T_Back 							= 4098,
	    T_Select 						= 4099,
	    T_Help 							= 4100,
	    
	    /* MENUS */
	    T_START 						= 5,
	    T_SETTINGS 						= 6,
	    T_MENU_HELP 					= 7,	    
	    T_MORE_GAMES 					= 8,
	    T_ABOUT 						= 9,
	    T_EXIT 							= 10,

	    T_ON_TABLE 						= 11,
	    T_ON_FLOOR 						= 12,
	    T_ON_CHAIR 						= 13,

	    T_POSE 							= 14,
	    T_SURE 							= 15,
	    T_YES 							= 4112,
	    T_NO 							= 4113,

	    /* ABOUT */
	    T_ABOUT_TEXT_1					= 18,
	    T_ABOUT_TEXT_1_2				= 19,
	    T_ABOUT_TEXT_2 					= 20,
	    T_ABOUT_TEXT_3 					= 21,
	    T_ABOUT_TEXT_4					= 22,
	    T_ABOUT_TEXT_5					= 23,
	    T_ABOUT_TEXT_6 					= 24,

	    /* HELP */
	    T_HELP_TEXT_1					= 25,
	    T_HELP_TEXT_2 					= 26,

	    /* SETTINGS */
	    T_SOUND 						= 27,
	    T_ON 							= 28,
	    T_OFF 							= 29,

	    T_NEAR_WARDROBE					= 30,
	    T_ON_ARMCHAIR					= 31,
	    T_ON_SOFA 						= 32,

	    /* POSES */
	    T_POSE_1 						= 33,
	    T_POSE_2 						= 34,
	    T_POSE_3 						= 35,
	    T_POSE_4 						= 36,
	    T_POSE_5 						= 37,
	    T_POSE_6 						= 38,
	    T_POSE_7 						= 39,
	    T_POSE_8 						= 40,
	    T_POSE_9 						= 41,
	    T_POSE_10	 					= 42,
	    T_POSE_11 						= 43,
	    T_POSE_12 						= 44,
	    T_POSE_13 						= 45,
	    T_POSE_14 						= 46,
	    T_POSE_15 						= 47,
	    T_POSE_16 						= 48,
	    T_POSE_17 						= 49,
	    T_POSE_18 						= 50,
	    T_POSE_19 						= 51,
	    T_POSE_20 						= 52,
	    T_POSE_21 						= 53,
	    T_POSE_22 						= 54,
	    T_POSE_23 						= 55,
	    T_POSE_24 						= 56,
	    T_POSE_25 						= 57,
	    T_POSE_26 						= 58,
	    T_POSE_27 						= 59,

		/*HELP*/
		T_HELP_UP 						= 4156,
		T_HELP_LEFT 					= 4157,
		T_HELP_RIGHT 					= 4158,
		T_HELP_DOWN 					= 4159,
		T_HELP_ENLARGE 					= 4160,
		T_HELP_DECREASE 				= 4161;

	/* STYLES */
	public static final short STYLE_normal = 0;
	/**
	 * Style constants serve as array indexes, as D._FontH[STYLE_normal] shows, so each must be a
	 * valid index into such tables.
	 */
	public static final short STYLE_menu = 1;
}
