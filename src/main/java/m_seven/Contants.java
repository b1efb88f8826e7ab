/*
 * Collects constants shared by the Java side: integer channel numbers, the Weibo OAuth app
 * settings, the game name and the message codes posted to a UI handler. JNIProxy keeps its current
 * channel in a field that starts as YLT. It compares that field with WANDOUJIA to pick the login,
 * purchase and version paths, and prints the number into version and user strings. The Weibo codes
 * travel as Message.what values through the same handler that JNIProxy uses for its other UI
 * requests.
 */
package m_seven;

public class Contants {

	// 游龙堂
	public static final int YLT			=	10001;
	/**
	 * Channel numbers are not listed in numeric order, and as listed no two share a value. A new
	 * one must stay distinct, because JNIProxy compares the current channel with these values and
	 * prints it into the version string.
	 */
	public static final int MM			= 20008;
	public static final int YY			= 20035;
	public static final int NDUO		= 20009;
    public static final int D1          = 20036;
    public static final int FZCM        = 20037;
    public static final int LIQU        = 20038;
    public static final int MUMAYI      = 20039;
    public static final int JIESHUO_01  = 20040;
    public static final int JIESHUO_02  = 20041;
    public static final int JIESHUO_03  = 20042;
    public static final int JIESHUO_04  = 20043;
    public static final int JIESHUO_05  = 20044;
    public static final int JIESHUO_06  = 20045;
    public static final int JIESHUO_07  = 20046;
    public static final int JIESHUO_08  = 20047;
    public static final int TIANWAN     = 20056;
    public static final int ASZS        = 20096;
    public static final int LQ          = 20097;
    public static final int ZX          = 20098;
    public static final int PENPEN      = 20099;
    public static final int SYTX = 20010;
    public static final int YQSY = 20011;
    public static final int PP = 20012;
    public static final int E7WAN = 20013;
    public static final int YI = 20014;
    public static final int KINGSOFT = 20015;
    public static final int SSCM = 20016;
    public static final int PAOJIAO = 20017;//泡椒
    public static final int YUWAN = 20018;
    public static final int WANDOUJIA = 20019;//豌豆荚

    public static final int TTDT = 20073;//天天动听
    public static final int BUKA = 20072;
    public static final int CESHI = 20071;
    public static final int QIFAN = 20070;//奇凡渠道
    public static final int HTC = 20067;
    public static final int KFZS = 20068;
    public static final int N37937 = 20063;
    public static final int YUZHUANG = 20062;//御赚
    public static final int HUASHI = 20066;
    public static final int DXHZ = 20065;
    public static final int ANFENG = 20077;
    public static final int KUPAI = 20059;
    public static final int JD = 20052;
    public static final int N4399 = 20053;
    public static final int CHAOHAOWAN = 20050;
    public static final int YOUYI = 20034;
    public static final int LEXUN = 20033;
    public static final int YIWA = 20032;//易娃
    public static final int YOUMI = 20031;//有米
    public static final int FL = 20030;
    public static final int PIPA = 20029;
    public static final int RWHZ = 20094;
    public static final int XYSK = 20090;
    public static final int JQSS = 20089;
    public static final int RB = 20091;
    public static final int SN = 20092;
    public static final int DXT = 20093;
    public static final int PKPK = 20078;
    public static final int N2345 = 20074;
    public static final int NG1 = 20084;
    public static final int NG2 = 20085;
    public static final int SANXIN = 20076;
    public static final int XIXI = 20081;
    public static final int LENOVO = 20075;
    public static final int TTYXB = 20105;
    public static final int U9XXTG = 20106;
    
	public static final String WEB_APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WEB_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * The three literals are concatenated into one comma-separated list with no spaces between
	 * scopes.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
			+ "invitation_write";
	
	/**
	 * JNIProxy.openTieba passes this as the name of the bar to open.
	 */
	public static final String GAMENAME = "刀塔女神"; //游戏名称
	
	/**
	 * Sina微博认证用的url地址
	 */
	public static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
	
	/**
	 * Handler消息处理代码
	 * */
	//微博认证
	public static final int AuthCanncel = 1; 	//授权取消
	public static final int AuthFailed = 0; 	//授权失败
	public static final int ShareComplete = 2; 	//分享完成
	public static final int ShareFailed = 3; 	//分享失败
	/**
	 * Handler codes are not contiguous (4, 7 and 8 are absent), but the ten shown here are all
	 * distinct from each other, which a handler that switches on Message.what relies on.
	 */
	public static final int bindFailed = 6;		//绑定失败
	public static final int bindSuccess = 5;	//绑定成功
	/**
	 * JNIProxy.setEdigBoxText sends this code with the text in Message.obj rather than in a
	 * Bundle.
	 */
	public static final int setEditText = 9; 		//设置编辑框文本
	public static final int shareWeibo = 10; 	//分享微博

	/**
	 * JNIProxy.showEditBox sends this code with a Bundle holding dx, dy, bg_res, textColor and
	 * lines.
	 */
	public static final int showEditBox = 101; 		//显示输入框
	public static final int removeEditBox = 102; 	//移除输入框

}
