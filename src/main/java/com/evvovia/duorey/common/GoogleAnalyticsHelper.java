/*
 * Sends Google Analytics event hits for screen visits and taps across the app. Every public method
 * passes a fixed category, action and label to buildAndSendEvent. That method looks up the tracker
 * from MainApplication on each call, so the application instance must exist before any event is
 * sent. The class is an eagerly created singleton with no state of its own.
 */
package com.evvovia.duorey.common;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evvovia.duorey.MainApplication;

public class GoogleAnalyticsHelper {

	/**
	 * The instance is created when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static GoogleAnalyticsHelper sInstance = new GoogleAnalyticsHelper(); // 单例
	private GoogleAnalyticsHelper() {
	}

	public static GoogleAnalyticsHelper getInstance() {
		return sInstance;
	}

	private void buildAndSendEvent(final String category, final String action, final String labelString){
		// The tracker is fetched for each event rather than cached, so it always reflects whatever
		// MainApplication currently returns.
		Tracker t = MainApplication.getInstance().getTracker();
		// Each hit carries only a category, an action and a label; no numeric value is set.
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(labelString).build());
	}

	// 欢迎界面	
	// 登入
	public void f_login_in() {
		// Screen-visit pairs like this one share a category and differ only by the action "in" or
		// "out", with a matching label.
		buildAndSendEvent("F_login" , "in", "login_in");
	}

	// 登出
	public void f_login_out() {
		buildAndSendEvent("F_login" , "out", "login_out");
	}

	// 1. Facebook登入      2. twiiter登入     3. Email登入
	public void f_facebook() {
		// The three login choices share category and action and are told apart only by their
		// label.
		buildAndSendEvent("F_login" , "Click_login", "facebook");
	}

	public void f_twitter() {
		buildAndSendEvent("F_login" , "Click_login", "twitter");
	}

	public void f_email() {
		buildAndSendEvent("F_login" , "Click_login", "email");
	}

	// 以邮箱登录
	// 登出
	public void f_login_email_out() {
		buildAndSendEvent("F_login_email" , "out", "login_email_out");
	}

	// 登入
	public void f_login_email_in() {
		buildAndSendEvent("F_login_email" , "in", "login_email_in");
	}

	// 创建账号        已有账号登入
	public void f_creat_account() {
		// Both buttons on this screen use the category "F_login_email" and differ in both action
		// and label.
		buildAndSendEvent("F_login_email" , "Click_creat", "creat_account");
	}

	public void f_login_email() {
		buildAndSendEvent("F_login_email" , "Click_login_email_login", "login_email");
	}

	// 以邮箱登录
	// 登入
	public void f_login_email_login_in() {
		// This is a separate category from F_login_email, so enter and leave events here are
		// reported apart from the previous screen.
		buildAndSendEvent("F_login_email_login" , "in", "login_email_login_in");
	}

	// 登出
	public void f_login_email_login_out() {
		buildAndSendEvent("F_login_email_login" , "out", "login_email_login_out");
	}

	/**
	 * The numbered action and label set this screen's login button apart from f_login_email on the
	 * previous screen.
	 */
	public void f_login_email_1() {
		buildAndSendEvent("F_login_email_login" , "Click_login_email_login_1", "login_email_1");
	}

	// 忘记密码
	public void f_find_password() {
		buildAndSendEvent("F_login_email_login" , "Click_findpassword", "find_password");
	}

	// 点击发送邮箱
	public void f_send_mail() {
		// This event uses its own category, unlike the password-recovery tap above, which is
		// grouped with the login screen.
		buildAndSendEvent("F_login_email_login_find" , "Click_findpassword_1", "send_mail");
	}

	// 发现界面
	// 登入
	public void t_t_in() {
		// Unlike most screens, entry and exit here use two different categories, "T_in" and
		// "T_out", so they do not group together in reports.
		buildAndSendEvent("T_in" , "in", "T_in");
	}

	// 登出
	public void t_t_out() {
		buildAndSendEvent("T_out" , "out", "T_out");
	}

	// 左上角”我 “        个人详情页
	public void t_manual() {
		// Each tap on the discover screen uses its own category starting with T_in_.
		buildAndSendEvent("T_in_manual" , "Click_manual", "manual");
	}

	// 精品歌单title栏
	public void t_hot_playlist() {
		buildAndSendEvent("T_in_hot_playlist" , "Click_hot", "hot_playlist");
	}

	// 精品歌单title栏         精品歌单详情页
	public void t_hot_playlist_more() {
		// The title tap and its more link share a category and differ by action and label.
		buildAndSendEvent("T_in_hot_playlist" , "Click_hot_more", "hot_playlist_more");
	}

	// 最新歌单title栏
	public void t_new_playlist() {
		buildAndSendEvent("T_in_new_playlist" , "Click_new", "new_playlist");
	}

	// 最新歌单title栏         最新歌单详情页
	public void t_new_playlist_more() {
		buildAndSendEvent("T_in_new_playlist" , "Click_new_more", "new_playlist_more");
	}

	// 排行title
	public void t_top_playlist() {
		buildAndSendEvent("T_in_top" , "Click_top", "top_playlist");
	}

	// 右上角搜索        搜索页面
	public void t_search() {
		buildAndSendEvent("T_in_Search" , "Click_search", "search");
	}

	// 点击歌单        单歌单详情页
	// 下方播放按钮    打开的PL页面
	public void t_play() {
		// The method takes no arguments, so every play tap from any playlist sends the same event.
		buildAndSendEvent("T_in_play" , "Click_play", "play");
	}

	// 个人详情页
	public void t_manual_play() {
		// These three detail-page play events each use their detail page's category, and the
		// matching exit events below reuse it.
		buildAndSendEvent("T_in_manul_1" , "Click_manual_1", "manual_play");
	}

	// 精品歌单详情页
	public void t_hot_playlist_play() {
		buildAndSendEvent("T_in_hot_playlist_1" , "Click_hot_1", "hot_playlist_play");
	}

	// 最新歌单详情页
	public void t_new_playlist_play() {
		buildAndSendEvent("T_in_new_playlist_1" , "Click_new_1", "new_playlist_play");
	}

	// 返回到发现界面
	public void t_t_in_manul_1_out() {
		buildAndSendEvent("T_in_manul_1" , "out", "t_in_manul_1_out");
	}

	public void t_h_in_manul_1_out() {
		buildAndSendEvent("T_in_hot_playlist_1" , "out", "h_in_manul_1_out");
	}

	public void t_n_in_manul_1_out() {
		buildAndSendEvent("T_in_new_playlist_1" , "out", "n_in_manul_1_out");
	}

	// 搜索界面
	// 登入
	public void s_s_search_in() {
		buildAndSendEvent("S_Search" , "in", "S_Search_in");
	}

	// 登出
	public void s_s_search_out() {
		buildAndSendEvent("S_Search" , "out", "S_Search_out");
	}

	// 键盘enter
	public void s_s_search_enter() {
		buildAndSendEvent("S_Search" , "Click_search", "S_Search_enter");
	}

	// 搜索精选播放按钮        个人详情页
	public void s_s_search_result_1_play() {
		// All search-result taps share the category "S_Search" and the action
		// "Click_search_result"; only the label tells which result list, or the delete button, was
		// used.
		buildAndSendEvent("S_Search" , "Click_search_result", "S_Search_result_1_play");
	}

	// 搜索结果 个人        个人详情页
	public void s_s_search_result_2_play() {
		buildAndSendEvent("S_Search" , "Click_search_result", "S_Search_result_2_play");
	}

	// 搜索结果 精品歌单        精品歌单详情页
	public void s_s_search_result_3_play() {
		buildAndSendEvent("S_Search" , "Click_search_result", "S_Search_result_3_play");
	}

	// 搜索结果 最新歌单        最新歌单详情页
	public void s_s_search_result_4_play() {
		buildAndSendEvent("S_Search" , "Click_search_result", "S_Search_result_4_play");
	}

	// 搜索结果
	public void s_s_search_result_5() {
		buildAndSendEvent("S_Search" , "Click_search_result", "S_Search_result_5");
	}

	// 点击删除按钮
	public void s_s_search_result_delete() {
		buildAndSendEvent("S_Search" , "Click_search_result", "S_Search_result_delete");
	}

	// 点中歌曲                 单歌单页面
	public void s_s_search_result_5_1() {
		// Tapping a song sends a separate category, S_Search_1, unlike the other result taps.
		buildAndSendEvent("S_Search_1" , "Click_search_result_1", "S_Search_result_5_1");
	}

	// 单歌单页面
	// 播放按钮        当前歌单内歌曲
	public void d_songs_paly() {
		// The single-playlist taps share one action, while entry and exit below use the actions
		// "int" and "out".
		buildAndSendEvent("D_act" , "D_act_click", "songs_paly");
	}

	// 右上角mix按钮     马上upgrade 拆分成单首歌曲点击 点击feeds icon升级
	public void d_playlist() {
		buildAndSendEvent("D_act" , "D_act_click", "playlist");
	}

	// 右上角from        详细信息页
	public void d_from() {
		buildAndSendEvent("D_act" , "D_act_click", "From");
	}

	// 退出单歌单页面
	public void d_d_act_out() {
		buildAndSendEvent("D_act" , "out", "D_act_out");
	}

	// 进入单歌单页面
	public void d_d_act_in() {
		buildAndSendEvent("D_act" , "int", "D_act_in");
	}


	// 管理歌单
	// 退出管理歌单页面
	public void p_p_man_out() {
		// These are the exit and entry events for the playlist manager; the single-playlist
		// manager further down uses P_man_de instead.
		buildAndSendEvent("P_man" , "out", "P_man_out");
	}

	// 进入管理歌单页面
	public void p_p_man_in() {
		buildAndSendEvent("P_man" , "in", "P_man_in");
	}

	// 加号歌单添加界面        添加歌单页面
	public void p_add() {
		// The category P_man covers the playlist list screen, and its taps are split by action
		// into click and slide events.
		buildAndSendEvent("P_man" , "Click_add", "add");
	}

	// 具体某个歌单        管理歌单界面
	public void p_p_detail() {
		buildAndSendEvent("P_man" , "Click_playlist", "p_detail");
	}

	// 左滑动取消        删除一个歌单
	public void p_cancel_playlist() {
		buildAndSendEvent("P_man" , "slide_cancel", "cancel_playlist");
	}

	// 添加歌单界面
	// import歌单
	public void p_import() {
		buildAndSendEvent("P_man_add" , "Click_import", "import");
	}

	// 新歌单
	public void p_new() {
		// New and Done share the action "Click_new" and are distinguished by label.
		buildAndSendEvent("P_man_add" , "Click_new", "new");
	}

	// Done        确定新增歌单界面
	public void p_done() {
		buildAndSendEvent("P_man_add" , "Click_new", "done");
	}

	// Import歌单页面
	// Spotify        接入spoify
	public void p_spotify() {
		// The import sources reuse the action "Click_import" from the add screen, but under the
		// category P_man_add_import.
		buildAndSendEvent("P_man_add_import" , "Click_import", "spotify");
	}

	// Rdio
	public void p_rdio() {
		buildAndSendEvent("P_man_add_import" , "Click_import", "Rdio");
	}

	// Souncloud
	public void p_souncloud() {
		buildAndSendEvent("P_man_add_import" , "Click_import", "Souncloud");
	}

	// 管理某歌单界面
	// 退出管理歌单页面
	public void p_p_man_de_out() {
		buildAndSendEvent("P_man_de" , "out", "P_man_de_out");
	}

	// 进入管理歌单页面
	public void p_p_man_de_in() {
		buildAndSendEvent("P_man_de" , "in", "P_man_de_in");
	}

	// 顶部播放        全部播放
	public void p_play_all() {
		// All top-bar buttons and the song tap on this screen share the action "Click_man_de", so
		// the label is the only discriminator.
		buildAndSendEvent("P_man_de" , "Click_man_de", "play_all");
	}

	// 顶部feed        feed歌单
	public void p_feed() {
		buildAndSendEvent("P_man_de" , "Click_man_de", "feed");
	}

	// 顶部取消feed        取消feed
	public void p_unfeed() {
		buildAndSendEvent("P_man_de" , "Click_man_de", "unfeed");
	}

	// 顶部like        like歌单
	public void p_like() {
		buildAndSendEvent("P_man_de" , "Click_man_de", "like");
	}

	// 顶部取消like        取消like
	public void p_unlike() {
		buildAndSendEvent("P_man_de" , "Click_man_de", "unlike");
	}

	// 顶部liker        管理歌单like页面
	public void p_liker() {
		buildAndSendEvent("P_man_de" , "Click_man_de", "liker");
	}

	// 顶部feeder        管理feed页面
	public void p_feeder() {
		buildAndSendEvent("P_man_de" , "Click_man_de", "feeder");
	}

	// 里面的某首歌曲        播放一首歌曲
	public void p_play_one() {
		buildAndSendEvent("P_man_de" , "Click_man_de", "play_one");
	}

	// 左滑动add        歌曲加入歌单
	public void p_add_song() {
		// Its label "add" matches p_add, but the category and action differ, so the two stay
		// separate.
		buildAndSendEvent("P_man_de" , "slide_man_de", "add");
	}

	// 左滑动删除        删除歌曲
	public void p_delete() {
		buildAndSendEvent("P_man_de" , "slide_man_de", "delete");
	}

	// 双击歌名        重命名
	public void p_edit() {
		buildAndSendEvent("P_man_de" , "double_click_man_de", "view/edit");
	}

	// I 首页
	// 退出
	public void i_i_pro_out() {
		buildAndSendEvent("I_pro" , "out", "I_pro_out");
	}

	// 进入
	public void i_i_pro_in() {
		buildAndSendEvent("I_pro" , "in", "I_pro_in");
	}

	// 双击歌名
	public void i_i_edit() {
		// This mirrors p_edit but uses the category I_pro and the label i_view/edit.
		buildAndSendEvent("I_pro" , "double_click_i", "i_view/edit");
	}

	// Follow-vK V
	public void i_follow_v() {
		// These are follow and followed taps on one's own profile; the other-user profile below
		// prefixes its labels with h_.
		buildAndSendEvent("I_pro" , "Click_I_pro", "Follow_v");
	}

	// Followed-vk_v
	public void i_followed_v() {
		buildAndSendEvent("I_pro" , "Click_I_pro", "Followed_v");
	}

	// Recent Play最近聊的歌曲信息
	public void i_recent_play() {
		buildAndSendEvent("I_pro" , "Click_I_pro", "recent_play");
	}

	// Most Play-最常播放的歌曲信息
	public void i_most_play() {
		buildAndSendEvent("I_pro" , "Click_I_pro", "Most_play");
	}

	// Recent Play最近聊的歌曲信息 右上角more        Recent Play单歌单详情页
	public void i_recent_play_more() {
		buildAndSendEvent("I_pro" , "Click_I_pro", "recent_play_more");
	}

	// Most Play-最常播放的歌曲信息 右上角more        Most Play单歌单详情页
	public void i_most_play_more() {
		buildAndSendEvent("I_pro" , "Click_I_pro", "Most_play_more");
	}


	// 他 人首页
	// 退出
	public void h_h_pro_out() {
		// The other-user profile uses the lowercase category h_pro, unlike I_pro for one's own
		// profile.
		buildAndSendEvent("h_pro" , "out", "h_pro_out");
	}

	// 进入
	public void h_h_pro_in() {
		buildAndSendEvent("h_pro" , "in", "h_pro_in");
	}

	// 关注
	public void h_h_Follow_v() {
		buildAndSendEvent("h_pro" , "Click_h_pro", "h_Follow_v");
	}

	// 取关
	public void h_h_Followed_v() {
		buildAndSendEvent("h_pro" , "Click_h_pro", "h_Followed_v");
	}

	// 当前关注数        关注者界面
	public void h_h_Followeing() {
		buildAndSendEvent("h_pro" , "Click_h_pro", "h_Followeing");
	}

	// Feed ppl最近关注的最多播放的歌曲信息
	public void h_feed_playlist() {
		buildAndSendEvent("h_pro" , "Click_h_pro", "feed_playlist");
	}

	// Feed ppl最近关注的最多播放的歌曲 右上角more     单歌单详情页
	public void h_feed_playlist_more() {
		buildAndSendEvent("h_pro" , "Click_h_pro", "feed_playlist_more");
	}

	//  设置界面
	// 退出
	public void s_s_set_out() {
		// Settings entry and exit use S_set; the S_ prefix is also used by the search events in
		// S_Search.
		buildAndSendEvent("S_set" , "out", "S_set_out");
	}

	// 登入
	public void s_s_set_in() {
		buildAndSendEvent("S_set" , "in", "S_set_in");
	}

	// 网络设置        网络设置界面
	public void s_network() {
		buildAndSendEvent("S_set" , "Click_s_set", "network");
	}

	// 分享给朋友        从邮箱…
	public void s_friend() {
		buildAndSendEvent("S_set" , "Click_s_set", "friend");
	}

	// 反馈邮件        用户邮箱
	public void s_set_email() {
		// The label "email" also appears in f_email, but the category S_set keeps the two apart.
		buildAndSendEvent("S_set" , "Click_s_set", "email");
	}

	// 给个好评        跳转到google play （外链）
	public void s_rate() {
		buildAndSendEvent("S_set" , "Click_s_set", "rate");
	}

	// 关于界面        About 界面
	public void s_about() {
		buildAndSendEvent("S_set" , "Click_s_set", "about");
	}

	// logout
	public void s_logout() {
		// This is the logout tap on settings; f_login_out is the welcome screen's exit event, not
		// a logout.
		buildAndSendEvent("S_set" , "Click_s_set", "logout");
	}

	// PL 播放界面
	// 退出
	public void pl_pl_out() {
		// Player-screen taps all use the action Click_p, with the control named in the label.
		buildAndSendEvent("PL" , "out", "PL_out");
	}

	// 进入
	public void pl_pl_in() {
		buildAndSendEvent("PL" , "in", "PL_in");
	}

	// 切换播放模式
	public void pl_mode() {
		buildAndSendEvent("PL" , "Click_p", "mode");
	}

	// 添加歌曲进入播放列表        add song界面
	public void pl_add_p() {
		buildAndSendEvent("PL" , "Click_p", "add_p");
	}

	// 下一首
	public void pl_next() {
		buildAndSendEvent("PL" , "Click_p", "next");
	}

	// 上一首
	public void pl_back() {
		buildAndSendEvent("PL" , "Click_p", "back");
	}

	// 播放／停止
	public void pl_played() {
		buildAndSendEvent("PL" , "Click_p", "played");
	}

	// 播放列表        列表界面
	public void pl_play_list() {
		buildAndSendEvent("PL" , "Click_p", "play_list");
	}

	// 播放时长
	public void pl_time() {
		// The time and count events send an empty action and no value, so they record only that
		// the event happened, not the duration or the number.
		buildAndSendEvent("PL" , "", "time");
	}

	// 播放歌曲个数
	public void pl_count() {
		buildAndSendEvent("PL" , "", "count");
	}


}
