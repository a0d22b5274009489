/*
 * Holds a flat table of named int identifiers as public static final fields, with no methods and
 * no instance state. Most fields get their value inline and are compile-time constants, so code
 * that reads them has the number copied in when it is compiled. Twelve fields are blank finals,
 * declared without a value and set in the static block at the end, so their values are read from
 * this class at run time. Across all fields the numbers strictly rise in the alphabetical order of
 * the names, with gaps, so no two names share a number.
 */
package app.res;

/**
 * Being abstract, the class cannot be created with new, and since every member is static, callers
 * reach each id as DrawableResources.name without any instance.
 */
public abstract class DrawableResources {
	/**
	 * This first run is contiguous: values go up by one from 2131230770 here to 2131230848 at
	 * abc_vector_test, a new name inserted in the middle would need every later value shifted to
	 * keep the order.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230770;
	public static final int abc_action_bar_item_background_material = 2131230771;
	public static final int abc_btn_borderless_material = 2131230772;
	public static final int abc_btn_check_material = 2131230773;
	public static final int abc_btn_check_material_anim = 2131230774;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230775;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230776;
	public static final int abc_btn_colored_material = 2131230777;
	public static final int abc_btn_default_mtrl_shape = 2131230778;
	public static final int abc_btn_radio_material = 2131230779;
	public static final int abc_btn_radio_material_anim = 2131230780;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230781;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230782;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230783;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230784;
	public static final int abc_cab_background_internal_bg = 2131230785;
	public static final int abc_cab_background_top_material = 2131230786;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230787;
	public static final int abc_control_background_material = 2131230788;
	public static final int abc_dialog_material_background = 2131230789;
	public static final int abc_edit_text_material = 2131230790;
	public static final int abc_ic_ab_back_material = 2131230791;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230792;
	public static final int abc_ic_clear_material = 2131230793;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230794;
	public static final int abc_ic_go_search_api_material = 2131230795;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230796;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230797;
	public static final int abc_ic_menu_overflow_material = 2131230798;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230799;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230800;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230801;
	public static final int abc_ic_search_api_material = 2131230802;
	public static final int abc_ic_voice_search_api_material = 2131230803;
	public static final int abc_item_background_holo_dark = 2131230804;
	public static final int abc_item_background_holo_light = 2131230805;
	public static final int abc_list_divider_material = 2131230806;
	public static final int abc_list_divider_mtrl_alpha = 2131230807;
	public static final int abc_list_focused_holo = 2131230808;
	public static final int abc_list_longpressed_holo = 2131230809;
	public static final int abc_list_pressed_holo_dark = 2131230810;
	public static final int abc_list_pressed_holo_light = 2131230811;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230812;
	public static final int abc_list_selector_background_transition_holo_light = 2131230813;
	public static final int abc_list_selector_disabled_holo_dark = 2131230814;
	public static final int abc_list_selector_disabled_holo_light = 2131230815;
	public static final int abc_list_selector_holo_dark = 2131230816;
	public static final int abc_list_selector_holo_light = 2131230817;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230818;
	public static final int abc_popup_background_mtrl_mult = 2131230819;
	public static final int abc_ratingbar_indicator_material = 2131230820;
	public static final int abc_ratingbar_material = 2131230821;
	public static final int abc_ratingbar_small_material = 2131230822;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230823;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230824;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230825;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230826;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230827;
	public static final int abc_seekbar_thumb_material = 2131230828;
	public static final int abc_seekbar_tick_mark_material = 2131230829;
	public static final int abc_seekbar_track_material = 2131230830;
	public static final int abc_spinner_mtrl_am_alpha = 2131230831;
	public static final int abc_spinner_textfield_background_material = 2131230832;
	public static final int abc_star_black_48dp = 2131230833;
	public static final int abc_star_half_black_48dp = 2131230834;
	public static final int abc_switch_thumb_material = 2131230835;
	public static final int abc_switch_track_mtrl_alpha = 2131230836;
	public static final int abc_tab_indicator_material = 2131230837;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230838;
	public static final int abc_text_cursor_material = 2131230839;
	public static final int abc_text_select_handle_left_mtrl = 2131230840;
	public static final int abc_text_select_handle_middle_mtrl = 2131230841;
	public static final int abc_text_select_handle_right_mtrl = 2131230842;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230843;
	public static final int abc_textfield_default_mtrl_alpha = 2131230844;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230845;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230846;
	public static final int abc_textfield_search_material = 2131230847;
	public static final int abc_vector_test = 2131230848;
	public static final int avd_hide_password = 2131230849;
	public static final int avd_show_password = 2131230850;
	/**
	 * The values jump from 2131230850 at avd_show_password to 2131230906 here, and no field in
	 * this class holds any number in between.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131230906;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230907;
	public static final int btn_checkbox_unchecked_mtrl = 2131230908;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230909;
	/**
	 * Again a gap: 2131230909 is followed by 2131230912, so 2131230910 and 2131230911 belong to no
	 * name here.
	 */
	public static final int btn_radio_off_mtrl = 2131230912;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131230913;
	public static final int btn_radio_on_mtrl = 2131230914;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131230915;
	public static final int design_fab_background = 2131230921;
	public static final int design_ic_visibility = 2131230922;
	public static final int design_ic_visibility_off = 2131230923;
	/**
	 * A blank final whose value, 2131230924, is set in the static block; it fills the slot between
	 * design_ic_visibility_off at 2131230923 and design_snackbar_background at 2131230925, so the
	 * order still holds.
	 */
	public static final int design_password_eye;
	public static final int design_snackbar_background = 2131230925;
	/**
	 * Set to 2131231016 in the static block, which lies between 2131230925 above and 2131231047
	 * below.
	 */
	public static final int ic_arrow_back_black_24;
	public static final int ic_clear_black_24 = 2131231047;
	/**
	 * The step from 2131231047 to 2131231049 leaves 2131231048 unassigned in this class.
	 */
	public static final int ic_clock_black_24dp = 2131231049;
	public static final int ic_keyboard_black_24dp = 2131231089;
	public static final int ic_m3_chip_check = 2131231099;
	public static final int ic_m3_chip_checked_circle = 2131231100;
	public static final int ic_m3_chip_close = 2131231101;
	public static final int ic_mtrl_checked_circle = 2131231105;
	public static final int ic_mtrl_chip_checked_black = 2131231106;
	public static final int ic_mtrl_chip_checked_circle = 2131231107;
	public static final int ic_mtrl_chip_close_circle = 2131231108;
	/**
	 * Set to 2131231125 in the static block, between ic_mtrl_chip_close_circle at 2131231108 and
	 * m3_avd_hide_password at 2131231174.
	 */
	public static final int ic_search_black_24;
	/**
	 * From here to m3_tabs_transparent_background the values run without a gap, 2131231174 through
	 * 2131231184.
	 */
	public static final int m3_avd_hide_password = 2131231174;
	public static final int m3_avd_show_password = 2131231175;
	public static final int m3_bottom_sheet_drag_handle = 2131231176;
	public static final int m3_password_eye = 2131231177;
	public static final int m3_popupmenu_background_overlay = 2131231178;
	public static final int m3_radiobutton_ripple = 2131231179;
	public static final int m3_selection_control_ripple = 2131231180;
	public static final int m3_tabs_background = 2131231181;
	public static final int m3_tabs_line_indicator = 2131231182;
	public static final int m3_tabs_rounded_line_indicator = 2131231183;
	public static final int m3_tabs_transparent_background = 2131231184;
	public static final int material_cursor_drawable = 2131231189;
	/**
	 * Set to 2131231190 in the static block; together with material_ic_edit_black_24dp at
	 * 2131231192 it alternates with the inline neighbours 2131231189, 2131231191 and 2131231193,
	 * so renumbering this stretch means editing both the declarations and the static block.
	 */
	public static final int material_ic_calendar_black_24dp;
	public static final int material_ic_clear_black_24dp = 2131231191;
	public static final int material_ic_edit_black_24dp;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231193;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231194;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231195;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231196;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131231197;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131231198;
	public static final int mtrl_bottomsheet_drag_handle = 2131231199;
	/**
	 * These three blank finals receive 2131231200, 2131231201 and 2131231202 in the static block,
	 * which keeps the run from mtrl_bottomsheet_drag_handle at 2131231199 to the next field at
	 * 2131231203 unbroken.
	 */
	public static final int mtrl_checkbox_button;
	public static final int mtrl_checkbox_button_checked_unchecked;
	public static final int mtrl_checkbox_button_icon;
	public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231203;
	public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231204;
	public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231205;
	public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231206;
	public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231207;
	public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231208;
	public static final int mtrl_checkbox_button_unchecked_checked = 2131231209;
	public static final int mtrl_dialog_background = 2131231210;
	/**
	 * Set to 2131231211 in the static block, between mtrl_dialog_background at 2131231210 and
	 * mtrl_ic_arrow_drop_down at 2131231212.
	 */
	public static final int mtrl_dropdown_arrow;
	public static final int mtrl_ic_arrow_drop_down = 2131231212;
	public static final int mtrl_ic_arrow_drop_up = 2131231213;
	/**
	 * Set to 2131231214 in the static block, one above mtrl_ic_arrow_drop_up.
	 */
	public static final int mtrl_ic_cancel;
	public static final int mtrl_ic_check_mark = 2131231215;
	public static final int mtrl_ic_checkbox_checked = 2131231216;
	public static final int mtrl_ic_checkbox_unchecked = 2131231217;
	public static final int mtrl_ic_error = 2131231218;
	public static final int mtrl_ic_indeterminate = 2131231219;
	/**
	 * Set to 2131231220 in the static block, between mtrl_ic_indeterminate and
	 * mtrl_popupmenu_background.
	 */
	public static final int mtrl_navigation_bar_item_background;
	public static final int mtrl_popupmenu_background = 2131231221;
	public static final int mtrl_popupmenu_background_overlay = 2131231222;
	public static final int mtrl_switch_thumb = 2131231223;
	public static final int mtrl_switch_thumb_checked = 2131231224;
	public static final int mtrl_switch_thumb_checked_pressed = 2131231225;
	public static final int mtrl_switch_thumb_checked_unchecked = 2131231226;
	public static final int mtrl_switch_thumb_pressed = 2131231227;
	public static final int mtrl_switch_thumb_pressed_checked = 2131231228;
	public static final int mtrl_switch_thumb_pressed_unchecked = 2131231229;
	public static final int mtrl_switch_thumb_unchecked = 2131231230;
	public static final int mtrl_switch_thumb_unchecked_checked = 2131231231;
	public static final int mtrl_switch_thumb_unchecked_pressed = 2131231232;
	public static final int mtrl_switch_track = 2131231233;
	public static final int mtrl_switch_track_decoration = 2131231234;
	public static final int mtrl_tabs_default_indicator = 2131231235;
	/**
	 * Set to 2131231236 in the static block, between mtrl_tabs_default_indicator at 2131231235 and
	 * notification_action_background at 2131231237.
	 */
	public static final int navigation_empty_icon;
	public static final int notification_action_background = 2131231237;
	public static final int notification_bg = 2131231238;
	public static final int notification_bg_low = 2131231239;
	public static final int notification_bg_low_normal = 2131231240;
	public static final int notification_bg_low_pressed = 2131231241;
	public static final int notification_bg_normal = 2131231242;
	public static final int notification_bg_normal_pressed = 2131231243;
	public static final int notification_icon_background = 2131231244;
	/**
	 * notification_icon_background is 2131231244 and this field is 2131231246, so 2131231245 has
	 * no name in this class.
	 */
	public static final int notification_template_icon_bg = 2131231246;
	public static final int notification_template_icon_low_bg = 2131231247;
	public static final int notification_tile_bg = 2131231248;
	public static final int notify_panel_notification_icon_bg = 2131231249;
	/**
	 * The last gap: values skip from 2131231249 to 2131231277, then the final three fields are
	 * consecutive.
	 */
	public static final int test_level_drawable = 2131231277;
	public static final int tooltip_frame_dark = 2131231278;
	public static final int tooltip_frame_light = 2131231279;

	// Assigned here rather than inline so these ids are not compile-time constants.
	static {
		// Java requires each blank static final to be assigned exactly once by the end of this
		// block, so removing or duplicating an assignment here fails compilation. Since these
		// fields are not constant variables, they cannot serve as case labels in a switch or as
		// annotation values, and other classes pick up a changed value here without being
		// recompiled.
		design_password_eye = 2131230924;
		ic_arrow_back_black_24 = 2131231016;
		ic_search_black_24 = 2131231125;
		material_ic_calendar_black_24dp = 2131231190;
		material_ic_edit_black_24dp = 2131231192;
		mtrl_checkbox_button = 2131231200;
		mtrl_checkbox_button_checked_unchecked = 2131231201;
		mtrl_checkbox_button_icon = 2131231202;
		mtrl_dropdown_arrow = 2131231211;
		mtrl_ic_cancel = 2131231214;
		mtrl_navigation_bar_item_background = 2131231220;
		// The block runs once, when the class is initialized; reading one of these twelve fields
		// causes that, while reading an inline constant field does not, because its value is
		// already copied into the caller.
		navigation_empty_icon = 2131231236;
	}
}
