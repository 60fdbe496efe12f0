package cn.caldetro.view;

/**
 * 真正的R文件
 *
 */
public final class R {
	public static final class dimen {
		/**
		 * Global
		 * 杂项
		 */
		public static final int btg_global_margin_tiny            = 0x7f090000;
		public static final int btg_global_margin_standard        = 0x7f090001;
		public static final int btg_global_margin_large           = 0x7f090002;
		public static final int btg_global_margin_great           = 0x7f090003;
		public static final int btg_global_font_standard          = 0x7f090004;
		public static final int btg_global_font_large             = 0x7f090007;
		public static final int btg_global_font_less_big          = 0x7f090005;

		/**
		 * TagButton
		 *标签按钮
		 */
		public static final int btg_tag_ripple_size               = 0x7f090010;
		public static final int btg_tag_ripple_foreground_size    = 0x7f090012;
		public static final int btg_tag_height_max                = 0x7f090011;

		/**
		 * ReportBar
		 */
		public static final int btg_report_top_height             = 0x7f090013;
		public static final int btg_report_tag_state_text_width   = 0x7f090014;
		public static final int btg_report_tag_assignee_size      = 0x7f090015;
		public static final int btg_report_dialog_height          = 0x7f090016;
		public static final int btg_report_dialog_picker_height   = 0x7f090017;
		public static final int btg_report_dialog_width           = 0x7f090018;
		public static final int btg_report_dialog_btn_height      = 0x7f090019;
		public static final int btg_report_dialog_btn_width       = 0x7f09001a;
		public static final int btg_report_dialog_margin_top      = 0x7f09001b;
		public static final int btg_report_member_icon_size       = 0x7f09001c;
		public static final int btg_report_member_item_width      = 0x7f09001d;
		public static final int btg_report_member_item_height     = 0x7f09001e;

		/**
		 *  ReportLogin
		 */
		public static final int btg_login_dialog_width            = 0x7f09001f;
		public static final int btg_login_logo_width              = 0x7f090020;
		public static final int btg_login_logo_height             = 0x7f090021;
		public static final int btg_login_text_height             = 0x7f090022;
		public static final int btg_login_captcha_width           = 0x7f090023;

		/**
		 * Tour
		 */
		public static final int btg_login_margin_top             = 0x7f090024;
		public static final int btg_guide_view_width             = 0x7f090025;
		public static final int btg_guide_button_height          = 0x7f090026;


		/**
		 * CountryCodePicker
		 */
		public static final int ccp_button_text_size             = 0x7f0900a6;

		public static final int primary_text_size = 0x7f0900a7;

		public static final int popup_menu_item_width                = 0x7f0900ca;
		public static final int popup_menu_item_height = 0x7f0900cb;
		public static final int popup_menu_item_minHeight = 0x7f0900cc;
		public static final int popup_menu_image_margin_top = 0x7f0900ce;
		public static final int popup_menu_image_margin_bottom = 0x7f0900d0;
		public static final int popup_menu_image_margin_right = 0x7f0900cf;
		public static final int popup_menu_image_margin_left = 0x7f0900cd;

		/**
		 * btn_topbar
		 */
		public static final int btn_topbar_minwidth = 0x7f0900d4;
		public static final int btn_topbar_layout_minwidth = 0x7f0900d2;
		public static final int btn_topbar_marginHorizontal = 0x7f0900d3;
		public static final int btn_topbar_paddingHorizontal = 0x7f0900d5;
		public static final int topbar_content_height = 0x7f0900d1;
		public static final int topbar_height = 0x7f0900d6;

		public static final int view_space = 0x7f0900d8;
		public static final int shape_corners = 0x7f0900e9;
		public static final int message_editor_hight = 0x7f0900ea;
		public static final int list_divider_height = 0x7f0900eb;
		public static final int text_list_title = 0x7f0900e7;
		public static final int text_list_desc = 0x7f0900e8;
		/**
		 * size
		 */
		public static final int size_large = 0x7f0900ec;
		public static final int size_big = 0x7f0900ed;
		public static final int size_medium = 0x7f0900ee;
		public static final int size_top_title_size = 0x7f0900ef;
		public static final int size_small = 0x7f0900f0;
		public static final int size_tiny = 0x7f0900f1;
		//以下是弹窗
		public static final int text_view_content = 0x7f0900e0;
		public static final int dialog_round_radius = 0x7f0900dd;
		public static final int dialog_padding = 0x7f0900de;
		public static final int dialog_edittext_height = 0x7f0900df;

		public static final int emoji_panel_tab_height = 0x7f0900c4;
		public static final int emoji_largh_item_height = 0x7f0900c5;
		public static final int emoji_panel_tab_image_size = 0x7f0900c6;

		public static final int indicator_right_padding = 0x7f090082;
		public static final int indicator_corner_radius = 0x7f090083;
		public static final int indicator_internal_padding = 0x7f090084;
		public static final int header_footer_left_right_padding = 0x7f090085;
		public static final int header_footer_top_bottom_padding = 0x7f090086;
		public static final int header_footer_internal_padding = 0x7f090087;

		public static final int default_circle_indicator_radius = 0x7f0908c2;
		public static final int default_circle_indicator_stroke_width = 0x7f0908c3;
		public static final int default_line_indicator_line_width = 0x7f0908c4;
		public static final int default_line_indicator_gap_width = 0x7f0908c5;
		public static final int default_line_indicator_stroke_width = 0x7f0908c6;
		public static final int default_title_indicator_clip_padding = 0x7f0908c7;
		public static final int default_title_indicator_footer_line_height = 0x7f0908c8;
		public static final int default_title_indicator_footer_indicator_height = 0x7f0908c9;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0908ca;
		public static final int default_title_indicator_footer_padding = 0x7f0908cb;
		public static final int default_title_indicator_text_size = 0x7f0908cc;
		public static final int default_title_indicator_title_padding = 0x7f0908cd;
		public static final int default_title_indicator_top_padding = 0x7f0908ce;

		/**
		 * Slidingmenu
		 */
		public static final int three = 0x7f090029;
		public static final int slidingmenu_offset = 0x7f09002a;

		/**
		 * 实现的屏幕自适应
		 */
		public static final int px_200 = 0x7f09002b;
		public static final int px_230 = 0x7f09002c;
		public static final int px_155 = 0x7f09002d;
		public static final int px_40 = 0x7f09002e;
		public static final int px_42 = 0x7f09002f;
		public static final int px_78 = 0x7f090030;
		public static final int px_8 = 0x7f090031;
		public static final int px_9 = 0x7f090032;
		public static final int px_6 = 0x7f090033;
		public static final int px_20 = 0x7f090034;
		public static final int px_27 = 0x7f090035;
		public static final int px_68 = 0x7f090036;
		public static final int px_72 = 0x7f090037;
		public static final int px_11 = 0x7f09004a;
		public static final int px_60 = 0x7f090038;
		public static final int px_15 = 0x7f090039;
		public static final int px_50 = 0x7f09003a;
		public static final int px_70 = 0x7f09003b;
		public static final int px_73 = 0x7f09003c;
		public static final int px_75 = 0x7f09003d;
		public static final int px_300 = 0x7f09003f;
		public static final int px_1= 0x7f09003e;
		public static final int px_313 = 0x7f090040;
		public static final int px_10= 0x7f090041;
		public static final int px_38 = 0x7f090042;
		public static final int px_21 = 0x7f090043;
		public static final int px_30 = 0x7f090044;
		public static final int px_36 = 0x7f090046;
		public static final int px_35 = 0x7f090045;
		public static final int px_65 = 0x7f090047;
		public static final int px_26 = 0x7f090048;
		public static final int px_18 = 0x7f090049;

		public static final int px_11_sp = 0x7f090074;
		public static final int px_14_sp = 0x7f090073;
		public static final int px_20_sp = 0x7f090076;
		public static final int px_21_sp = 0x7f090077;
		public static final int px_22_sp = 0x7f090078;
		public static final int px_24_sp = 0x7f090079;
		public static final int px_26_sp = 0x7f09007a;
		public static final int px_28_sp = 0x7f090075;
		public static final int px_30_sp = 0x7f09007b;
		public static final int px_46_sp = 0x7f09007c;
		public static final int px_47_sp = 0x7f09007d;
		public static final int px_16_sp = 0x7f09007e;
		public static final int px_18_sp = 0x7f09007f;
		public static final int px_19_sp = 0x7f090080;
		public static final int px_15_sp =0x7f090081;
		public static final int px_90 = 0x7f090057;
		public static final int px_180 = 0x7f09006e;
		public static final int px_140 = 0x7f09006f;
		public static final int px_56 = 0x7f09006d;

		public static final int px_34_sp =0x7f090071;
		public static final int px_32_sp =0x7f090070;
		public static final int px_38_sp = 0x7f090072;
		public static final int px_2 = 0x7f09004f;
		public static final int px_85 = 0x7f090063;
		public static final int px_44 = 0x7f090061;
		public static final int px_165 = 0x7f090068;
		public static final int px_130 = 0x7f090062;
		public static final int px_150 = 0x7f090067;
		public static final int px_120 = 0x7f090069;
		public static final int px_80 = 0x7f090066;
		public static final int px_373 = 0x7f090064;
		public static final int px_84 = 0x7f09005d;
		public static final int px_106 = 0x7f090065;
		public static final int px_4 = 0x7f09004e;
		public static final int px_17 = 0x7f090056;
		public static final int px_33 = 0x7f09006a;
		public static final int px_117 = 0x7f090051;
		public static final int px_174 = 0x7f09006b;
		public static final int px_58 = 0x7f09006c;
		public static final int px_24 = 0x7f09005b;
		public static final int px_3 = 0x7f090060;
		public static final int px_48 = 0x7f09005c;
		public static final int px_13 = 0x7f09004b;
		public static final int px_16 = 0x7f09004c;
		public static final int px_160 = 0x7f09004d;
		public static final int px_45 = 0x7f090050;
		public static final int px_277 = 0x7f090052;
		public static final int px_118 = 0x7f090053;
		public static final int px_25 = 0x7f090054;
		public static final int px_192 = 0x7f090055;
		public static final int px_22 = 0x7f090058;
		public static final int px_28 = 0x7f090059;
		public static final int px_63 = 0x7f09005a;
		public static final int px_5 = 0x7f09005e;
		public static final int px_74 = 0x7f09005f;
		public static final int x1 = 0x7f0900f2;
		public static final int x2 = 0x7f0900f3;
		public static final int x3 = 0x7f0900f4;
		public static final int x4 = 0x7f0900f5;
		public static final int x10 = 0x7f0900fb;
		public static final int x11 = 0x7f0900fc;
		public static final int x12 = 0x7f0900fd;
		public static final int x13 = 0x7f0900fe;
		public static final int x14 = 0x7f0900ff;
		public static final int x15 = 0x7f090100;
		public static final int x16 = 0x7f090101;
		public static final int x17 = 0x7f090102;
		public static final int x18 = 0x7f090103;
		public static final int x19 = 0x7f090104;
		public static final int x20 = 0x7f090105;
		public static final int x21 = 0x7f090106;
		public static final int x22 = 0x7f090107;
		public static final int x23 = 0x7f090108;
		public static final int x24 = 0x7f090109;
		public static final int x25 = 0x7f09010a;
		public static final int x26 = 0x7f09010b;
		public static final int x27 = 0x7f09010c;
		public static final int x28 = 0x7f09010d;
		public static final int x29 = 0x7f09010e;
		public static final int x30 = 0x7f09010f;
		public static final int x31 = 0x7f090110;
		public static final int x32 = 0x7f090111;
		public static final int x33 = 0x7f090112;
		public static final int x34 = 0x7f090113;
		public static final int x35 = 0x7f090114;
		public static final int x36 = 0x7f090115;
		public static final int x37 = 0x7f090116;
		public static final int x38 = 0x7f090117;
		public static final int x39 = 0x7f090118;
		public static final int x40 = 0x7f090119;
		public static final int x41 = 0x7f09011a;
		public static final int x42 = 0x7f09011b;
		public static final int x100 = 0x7f090155;
		public static final int x101 = 0x7f090156;
		public static final int x102 = 0x7f090157;
		public static final int x103 = 0x7f090158;
		public static final int x104 = 0x7f090159;
		public static final int x105 = 0x7f09015a;
		public static final int x106 = 0x7f09015b;
		public static final int x107 = 0x7f09015c;
		public static final int x108 = 0x7f09015d;
		public static final int x109 = 0x7f09015e;
		public static final int x110 = 0x7f09015f;
		public static final int x111 = 0x7f090160;
		public static final int x112 = 0x7f090161;
		public static final int x113 = 0x7f090162;
		public static final int x114 = 0x7f090163;
		public static final int x115 = 0x7f090164;
		public static final int x116 = 0x7f090165;
		public static final int x117 = 0x7f090166;
		public static final int x118 = 0x7f090167;
		public static final int x119 = 0x7f090168;
		public static final int x120 = 0x7f090169;
		public static final int x121 = 0x7f09016a;
		public static final int x122 = 0x7f09016b;
		public static final int x123 = 0x7f09016c;
		public static final int x124 = 0x7f09016d;
		public static final int x125 = 0x7f09016e;
		public static final int x126 = 0x7f09016f;
		public static final int x127 = 0x7f090170;
		public static final int x128 = 0x7f090171;
		public static final int x129 = 0x7f090172;
		public static final int x130 = 0x7f090173;
		public static final int x131 = 0x7f090174;
		public static final int x132 = 0x7f090175;
		public static final int x133 = 0x7f090176;
		public static final int x134 = 0x7f090177;
		public static final int x135 = 0x7f090178;
		public static final int x136 = 0x7f090179;
		public static final int x137 = 0x7f09017a;
		public static final int x138 = 0x7f09017b;
		public static final int x139 = 0x7f09017c;
		public static final int x140 = 0x7f09017d;
		public static final int x141 = 0x7f09017e;
		public static final int x142 = 0x7f09017f;
		public static final int x143 = 0x7f090180;
		public static final int x144 = 0x7f090181;
		public static final int x145 = 0x7f090182;
		public static final int x146 = 0x7f090183;
		public static final int x147 = 0x7f090184;
		public static final int x148 = 0x7f090185;
		public static final int x149 = 0x7f090186;
		public static final int x150 = 0x7f090187;
		public static final int x151 = 0x7f090188;
		public static final int x152 = 0x7f090189;
		public static final int x153 = 0x7f09018a;
		public static final int x154 = 0x7f09018b;
		public static final int x155 = 0x7f09018c;
		public static final int x156 = 0x7f09018d;
		public static final int x157 = 0x7f09018e;
		public static final int x158 = 0x7f09018f;
		public static final int x159 = 0x7f090190;
		public static final int x160 = 0x7f090191;
		public static final int x161 = 0x7f090192;
		public static final int x162 = 0x7f090193;
		public static final int x163 = 0x7f090194;
		public static final int x164 = 0x7f090195;
		public static final int x165 = 0x7f090196;
		public static final int x166 = 0x7f090197;
		public static final int x167 = 0x7f090198;
		public static final int x168 = 0x7f090199;
		public static final int x169 = 0x7f09019a;
		public static final int x170 = 0x7f09019b;
		public static final int x171 = 0x7f09019c;
		public static final int x172 = 0x7f09019d;
		public static final int x173 = 0x7f09019e;
		public static final int x174 = 0x7f09019f;
		public static final int x175 = 0x7f0901a0;
		public static final int x176 = 0x7f0901a1;
		public static final int x177 = 0x7f0901a2;
		public static final int x178 = 0x7f0901a3;
		public static final int x179 = 0x7f0901a4;
		public static final int x180 = 0x7f0901a5;
		public static final int x181 = 0x7f0901a6;
		public static final int x182 = 0x7f0901a7;
		public static final int x183 = 0x7f0901a8;
		public static final int x184 = 0x7f0901a9;
		public static final int x185 = 0x7f0901aa;
		public static final int x186 = 0x7f0901ab;
		public static final int x187 = 0x7f0901ac;
		public static final int x188 = 0x7f0901ad;
		public static final int x189 = 0x7f0901ae;
		public static final int x190 = 0x7f0901af;
		public static final int x191 = 0x7f0901b0;
		public static final int x192 = 0x7f0901b1;
		public static final int x193 = 0x7f0901b2;
		public static final int x194 = 0x7f0901b3;
		public static final int x195 = 0x7f0901b4;
		public static final int x196 = 0x7f0901b5;
		public static final int x197 = 0x7f0901b6;
		public static final int x198 = 0x7f0901b7;
		public static final int x199 = 0x7f0901b8;
		public static final int x200 = 0x7f0901b9;
		public static final int x201 = 0x7f0901ba;
		public static final int x202 = 0x7f0901bb;
		public static final int x203 = 0x7f0901bc;
		public static final int x204 = 0x7f0901bd;
		public static final int x205 = 0x7f0901be;
		public static final int x206 = 0x7f0901bf;
		public static final int x207 = 0x7f0901c0;
		public static final int x208 = 0x7f0901c1;
		public static final int x209 = 0x7f0901c2;
		public static final int x210 = 0x7f0901c3;
		public static final int x211 = 0x7f0901c4;
		public static final int x212 = 0x7f0901c5;
		public static final int x213 = 0x7f0901c6;
		public static final int x214 = 0x7f0901c7;
		public static final int x215 = 0x7f0901c8;
		public static final int x216 = 0x7f0901c9;
		public static final int x217 = 0x7f0901ca;
		public static final int x218 = 0x7f0901cb;
		public static final int x219 = 0x7f0901cc;
		public static final int x220 = 0x7f0901cd;
		public static final int x221 = 0x7f0901ce;
		public static final int x222 = 0x7f0901cf;
		public static final int x223 = 0x7f0901d0;
		public static final int x224 = 0x7f0901d1;
		public static final int x225 = 0x7f0901d2;
		public static final int x226 = 0x7f0901d3;
		public static final int x227 = 0x7f0901d4;
		public static final int x228 = 0x7f0901d5;
		public static final int x229 = 0x7f0901d6;
		public static final int x230 = 0x7f0901d7;
		public static final int x231 = 0x7f0901d8;
		public static final int x232 = 0x7f0901d9;
		public static final int x233 = 0x7f0901da;
		public static final int x234 = 0x7f0901db;
		public static final int x235 = 0x7f0901dc;
		public static final int x236 = 0x7f0901dd;
		public static final int x237 = 0x7f0901de;
		public static final int x238 = 0x7f0901df;
		public static final int x239 = 0x7f0901e0;
		public static final int x240 = 0x7f0901e1;
		public static final int x241 = 0x7f0901e2;
		public static final int x242 = 0x7f0901e3;
		public static final int x243 = 0x7f0901e4;
		public static final int x244 = 0x7f0901e5;
		public static final int x245 = 0x7f0901e6;
		public static final int x246 = 0x7f0901e7;
		public static final int x247 = 0x7f0901e8;
		public static final int x248 = 0x7f0901e9;
		public static final int x249 = 0x7f0901ea;
		public static final int x250 = 0x7f0901eb;
		public static final int x251 = 0x7f0901ec;
		public static final int x252 = 0x7f0901ed;
		public static final int x253 = 0x7f0901ee;
		public static final int x254 = 0x7f0901ef;
		public static final int x255 = 0x7f0901f0;
		public static final int x256 = 0x7f0901f1;
		public static final int x257 = 0x7f0901f2;
		public static final int x258 = 0x7f0901f3;
		public static final int x259 = 0x7f0901f4;
		public static final int x260 = 0x7f0901f5;
		public static final int x261 = 0x7f0901f6;
		public static final int x262 = 0x7f0901f7;
		public static final int x263 = 0x7f0901f8;
		public static final int x264 = 0x7f0901f9;
		public static final int x265 = 0x7f0901fa;
		public static final int x266 = 0x7f0901fb;
		public static final int x267 = 0x7f0901fc;
		public static final int x268 = 0x7f0901fd;
		public static final int x269 = 0x7f0901fe;
		public static final int x270 = 0x7f0901ff;
		public static final int x271 = 0x7f090200;
		public static final int x272 = 0x7f090201;
		public static final int x273 = 0x7f090202;
		public static final int x274 = 0x7f090203;
		public static final int x275 = 0x7f090204;
		public static final int x276 = 0x7f090205;
		public static final int x277 = 0x7f090206;
		public static final int x278 = 0x7f090207;
		public static final int x279 = 0x7f090208;
		public static final int x280 = 0x7f090209;
		public static final int x281 = 0x7f09020a;
		public static final int x282 = 0x7f09020b;
		public static final int x283 = 0x7f09020c;
		public static final int x284 = 0x7f09020d;
		public static final int x285 = 0x7f09020e;
		public static final int x286 = 0x7f09020f;
		public static final int x287 = 0x7f090210;
		public static final int x288 = 0x7f090211;
		public static final int x289 = 0x7f090212;
		public static final int x290 = 0x7f090213;
		public static final int x291 = 0x7f090214;
		public static final int x292 = 0x7f090215;
		public static final int x293 = 0x7f090216;
		public static final int x294 = 0x7f090217;
		public static final int x295 = 0x7f090218;
		public static final int x296 = 0x7f090219;
		public static final int x297 = 0x7f09021a;
		public static final int x298 = 0x7f09021b;
		public static final int x299 = 0x7f09021c;
		public static final int x300 = 0x7f09021d;
		public static final int x301 = 0x7f09021e;
		public static final int x302 = 0x7f09021f;
		public static final int x303 = 0x7f090220;
		public static final int x304 = 0x7f090221;
		public static final int x305 = 0x7f090222;
		public static final int x306 = 0x7f090223;
		public static final int x307 = 0x7f090224;
		public static final int x308 = 0x7f090225;
		public static final int x309 = 0x7f090226;
		public static final int x310 = 0x7f090227;
		public static final int x311 = 0x7f090228;
		public static final int x312 = 0x7f090229;
		public static final int x313 = 0x7f09022a;
		public static final int x314 = 0x7f09022b;
		public static final int x315 = 0x7f09022c;
		public static final int x316 = 0x7f09022d;
		public static final int x317 = 0x7f09022e;
		public static final int x318 = 0x7f09022f;
		public static final int x319 = 0x7f090230;
		public static final int x320 = 0x7f090231;
		public static final int x321 = 0x7f090232;
		public static final int x322 = 0x7f090233;
		public static final int x323 = 0x7f090234;
		public static final int x324 = 0x7f090235;
		public static final int x325 = 0x7f090236;
		public static final int x326 = 0x7f090237;
		public static final int x327 = 0x7f090238;
		public static final int x328 = 0x7f090239;
		public static final int x329 = 0x7f09023a;
		public static final int x330 = 0x7f09023b;
		public static final int x331 = 0x7f09023c;
		public static final int x332 = 0x7f09023d;
		public static final int x333 = 0x7f09023e;
		public static final int x334 = 0x7f09023f;
		public static final int x335 = 0x7f090240;
		public static final int x336 = 0x7f090241;
		public static final int x337 = 0x7f090242;
		public static final int x338 = 0x7f090243;
		public static final int x339 = 0x7f090244;
		public static final int x340 = 0x7f090245;
		public static final int x341 = 0x7f090246;
		public static final int x342 = 0x7f090247;
		public static final int x343 = 0x7f090248;
		public static final int x344 = 0x7f090249;
		public static final int x345 = 0x7f09024a;
		public static final int x346 = 0x7f09024b;
		public static final int x347 = 0x7f09024c;
		public static final int x348 = 0x7f09024d;
		public static final int x349 = 0x7f09024e;
		public static final int x350 = 0x7f09024f;
		public static final int x351 = 0x7f090250;
		public static final int x352 = 0x7f090251;
		public static final int x353 = 0x7f090252;
		public static final int x354 = 0x7f090253;
		public static final int x355 = 0x7f090254;
		public static final int x356 = 0x7f090255;
		public static final int x357 = 0x7f090256;
		public static final int x358 = 0x7f090257;
		public static final int x359 = 0x7f090258;
		public static final int x360 = 0x7f090259;
		public static final int x361 = 0x7f09025a;
		public static final int x362 = 0x7f09025b;
		public static final int x363 = 0x7f09025c;
		public static final int x364 = 0x7f09025d;
		public static final int x365 = 0x7f09025e;
		public static final int x366 = 0x7f09025f;
		public static final int x367 = 0x7f090260;
		public static final int x368 = 0x7f090261;
		public static final int x369 = 0x7f090262;
		public static final int x370 = 0x7f090263;
		public static final int x371 = 0x7f090264;
		public static final int x372 = 0x7f090265;
		public static final int x373 = 0x7f090266;
		public static final int x374 = 0x7f090267;
		public static final int x375 = 0x7f090268;
		public static final int x376 = 0x7f090269;
		public static final int x377 = 0x7f09026a;
		public static final int x378 = 0x7f09026b;
		public static final int x379 = 0x7f09026c;
		public static final int x380 = 0x7f09026d;
		public static final int x381 = 0x7f09026e;
		public static final int x382 = 0x7f09026f;
		public static final int x383 = 0x7f090270;
		public static final int x384 = 0x7f090271;
		public static final int x385 = 0x7f090272;
		public static final int x386 = 0x7f090273;
		public static final int x387 = 0x7f090274;
		public static final int x388 = 0x7f090275;
		public static final int x389 = 0x7f090276;
		public static final int x390 = 0x7f090277;
		public static final int x391 = 0x7f090278;
		public static final int x392 = 0x7f090279;
		public static final int x393 = 0x7f09027a;
		public static final int x394 = 0x7f09027b;
		public static final int x395 = 0x7f09027c;
		public static final int x396 = 0x7f09027d;
		public static final int x397 = 0x7f09027e;
		public static final int x398 = 0x7f09027f;
		public static final int x399 = 0x7f090280;
		public static final int x400 = 0x7f090281;
		public static final int x401 = 0x7f090282;
		public static final int x402 = 0x7f090283;
		public static final int x403 = 0x7f090284;
		public static final int x404 = 0x7f090285;
		public static final int x405 = 0x7f090286;
		public static final int x406 = 0x7f090287;
		public static final int x407 = 0x7f090288;
		public static final int x408 = 0x7f090289;
		public static final int x409 = 0x7f09028a;
		public static final int x410 = 0x7f09028b;
		public static final int x411 = 0x7f09028c;
		public static final int x412 = 0x7f09028d;
		public static final int x413 = 0x7f09028e;
		public static final int x414 = 0x7f09028f;
		public static final int x415 = 0x7f090290;
		public static final int x416 = 0x7f090291;
		public static final int x417 = 0x7f090292;
		public static final int x418 = 0x7f090293;
		public static final int x419 = 0x7f090294;
		public static final int x420 = 0x7f090295;
		public static final int x421 = 0x7f090296;
		public static final int x422 = 0x7f090297;
		public static final int x423 = 0x7f090298;
		public static final int x424 = 0x7f090299;
		public static final int x425 = 0x7f09029a;
		public static final int x426 = 0x7f09029b;
		public static final int x427 = 0x7f09029c;

	}


}
