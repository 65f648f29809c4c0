package com.velrevik;

public final class R {
	public static final class attr {
		public static final int effect=0x7f01004b;
		public static final int only_animate_new_items=0x7f01004c;
		public static final int only_animate_fling=0x7f01004d;
		public static final int simulate_grid_with_list=0x7f01004e;
		public static final int max_velocity=0x7f01004f;
		public static final int title_enable=0x7f010008;
		public static final int background_enable=0x7f010007;
		public static final int outlineColor=0x7f010006;
		public static final int outlineEnabled=0x7f010005;
		public static final int fadeEnabled=0x7f010004;
		public static final int style=0x7f010003;
	}
	public static final class drawable {
		public static final int logo_sm=0x7f020068;
		public static final int ic_launcher=0x7f02003a;
		public static final int support_box=0x7f0200a3;
		public static final int transparent=0x7f0200a5;
		public static final int line=0x7f020065;
		public static final int playstore=0x7f020072;
	}
	public static final class id {
		public static final int zoomout=0x7f0e000b;
		public static final int zoomin=0x7f0e000a;
		public static final int slide_in=0x7f0e0014;
		public static final int tablet=0x7f0e0009;
		public static final int standard=0x7f0e0008;
		public static final int stack=0x7f0e0007;
		public static final int rotateup=0x7f0e0006;
		public static final int rotatedown=0x7f0e0005;
		public static final int logo=0x7f0e013c;
		public static final int fliphorizontal=0x7f0e0003;
		public static final int flipvertical=0x7f0e0004;
		public static final int cubeout=0x7f0e0002;
		public static final int cubein=0x7f0e0001;
		public static final int accordion=0x7f0e0000;
		public static final int imageView=0x7f0e013d;
		public static final int txtAppName=0x7f0e013b;
		public static final int imgAppLogo=0x7f0e013a;
		public static final int pb_velrevik=0x7f0e00ae;
		public static final int velrevik_viewpager=0x7f0e00ac;
		public static final int velrevik_img_company_logo=0x7f0e00ab;
		public static final int container=0x7f0e00a9;
		public static final int moreAppsView=0x7f0e00af;
		public static final int bottom=0x7f0e00ad;
		public static final int txtHeader=0x7f0e00aa;
	}
	public static final class layout {
		public static final int layout_moreapps_coverflow=0x7f04000e;
		public static final int layout_moreapps=0x7f04000c;
		public static final int layout_moreapps_grid=0x7f04000f;
		public static final int layout_moreapps_list=0x7f040010;
		public static final int listitem_moreapps1=0x7f040021;
		public static final int listitem_moreapp2=0x7f04001f;
		public static final int listitem_moreapp3=0x7f040020;
	}
	public static final class anim {
		public static final int slide_down_out=0x7f05000a;
		public static final int slide_up_in=0x7f050011;
		public static final int zoom_out=0x7f050016;
		public static final int zoom_in=0x7f050015;
		public static final int zoom_exit=0x7f050014;
		public static final int fadeout=0x7f050005;
		public static final int fadein=0x7f050004;
		public static final int right_to_left=0x7f050007;
		public static final int left_to_right=0x7f050006;
	}
	public static final class array {
		public static final int moreapps_effect=0x7f0b0000;
	}
	public static final class color {
		public static final int dialog_bg=0x7f0c001c;
		public static final int text_color=0x7f0c0021;
		public static final int msg_color=0x7f0c0020;
		public static final int btn_press_color=0x7f0c000a;
		public static final int btn_unpress_color=0x7f0c000b;
		public static final int divider_color=0x7f0c001d;
		public static final int holo_blue=0x7f0c001e;
	}
	public static final class dimen {
		public static final int dialog_padding=0x7f090023;
	}
	public static final class raw {
		public static final int helvetica_normal=0x7f070003;
		public static final int trebuchetms=0x7f070009;
		public static final int verdana_0=0x7f07000a;
		public static final int arialmt=0x7f070000;
		public static final int cour_0=0x7f070001;
	}
	public static final class string {
		public static final int standard=0x7f08009d;
		public static final int actionsettings=0x7f080022;
		public static final int loading=0x7f08006e;
		public static final int internet_not_available=0x7f08006b;
		public static final int os_version_analytics=0x7f080086;
		public static final int api_key=0x7f080028;
		public static final int test_mode=0x7f0800a5;
		public static final int base=0x7f080047;
		public static final int save_analytics=0x7f08008f;
		public static final int save_more_apps_analytics=0x7f080090;
		public static final int more_apps_analytics=0x7f080076;
		public static final int more_apps=0x7f080075;
	}
	public static final class styleable {
		public static final int[] VelreVikViewPager={0x7f010003,0x7f010004,0x7f010005,0x7f010006}; 
		public static final int Velrevik_background_enable=0;
		public static final int MoreAppListView_simulate_grid_with_list=3;
		public static final int VelreVikViewPager_style=0;
		public static final int MoreAppListView_effect=0;
		public static final int MoreAppListView_max_velocity=4;
		public static final int VelreVikViewPager_outlineEnabled=2;
		public static final int Velrevik[]={0x7f010007,0x7f010008};
		public static final int Velrevik_title_enable=1;
		public static final int VelreVikViewPager_fadeEnabled=1;
		public static final int VelreVikViewPager_outlineColor=3;
		public static final int MoreAppListView_only_animate_fling=2;
		public static final int MoreAppListView[]={0x7f01004b,0x7f01004c,0x7f01004d,0x7f01004e,0x7f01004f};
		public static final int MoreAppListView_only_animate_new_items=1;
	}
}
