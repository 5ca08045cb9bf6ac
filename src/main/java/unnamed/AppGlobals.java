/*
 * Holds process-wide mutable state as public static fields: endpoint URL prefixes, request
 * parameters built from DeviceInfo, timeouts and buffer size, SD card and network state, UI flags,
 * shared pager references and timestamps. The fields carry no synchronization of their own, and
 * only appsLoaded is volatile, so a write to any other field on one thread has no visibility
 * guarantee on another. The strings built from DeviceInfo are evaluated once, when this class is
 * initialized. They keep the values DeviceInfo held at that moment and do not follow later
 * changes.
 */
package unnamed;

import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.view.MyViewPager;

/**
 * 全局变量
 */
public class AppGlobals {

	public static long lastTimeMillis;

	/**
	 * Has no initializer, so it starts null like every uninitialized String static here.
	 */
	public static String pendingValue;

	public static String brand = "bd";

	/**
	 * Endpoints ending in '?' or '&' are prefixes: further key=value pairs go straight after them
	 * with no extra separator.
	 */
	public static String recommendUrl = "http://api.navhub.example/dh3g/default/index?name=recommendlists&";

	public static String softDetailUrl = "http://api.navhub.example/dh3g/app/softdetail?";

	public static String gameDetailUrl = "http://api.navhub.example/dh3g/app/gamedetail?";

	public static String newsDataUrl = "http://api.navhub.example/dh3g/default/index?name=bdnewsdata&";

	public static String newsMoreUrl = "http://api.navhub.example/dh3g/default/index?name=bdnewsmore&";

	public static String newsBodyUrl = "http://api.navhub.example/dh3g/default/index?name=bdnewsbody&";

	public static String newsUrl = "http://api.navhub.example/dh3g/other/news?";

	public static String newsUpdateUrl = "http://api.navhub.example/dh3g/other/news/upd/1?&";

	public static String moreNewsUrl = "http://api.navhub.example/dh3g/default/index?name=morenews&";

	public static String homeLinksUrl = "http://api.navhub.example/dh3g/default/index?name=newhomelinks&";

	public static String appDownUrl = "http://api.navhub.example/dh3g/default/index?name=appdown&";

	public static String appDownFirstUrl = "http://api.navhub.example/dh3g/default/index?name=appdownfirst&";

	public static String storeAppUrl = "http://api.navhub.example/dh3g/default/index?name=storeapp&";

	public static String updateUrl = "http://api.navhub.example/dh3g/default/index?name=update&";

	public static String installUrl = "http://api.navhub.example/dh3g/default/index?name=install&";

	public static String activeUrl = "http://api.navhub.example/dh3g/default/index?name=active&";

	public static String appClickUrl = "http://api.navhub.example/dh3g/default/index?name=appclick&";

	public static String sinaClickUrl = "http://api.navhub.example/dh3g/default/index?name=sinaclick&";

	public static String categoryPackageUrl = "http://apitest.vendorco.example/dh3g/app/categorypackage?";

	public static String autoClassUrl = "http://api.navhub.example/dh3g/default/index?name=autoclass&";

	public static String categoryAutoUrl = "http://api.navhub.example/dh3g/app/categoryauto?";

	public static String teamworkClickUrl = "http://api.navhub.example/dh3g/default/index?name=teamworkclick&";

	/**
	 * Same name query as teamworkClickUrl, with a fixed from parameter already added and a
	 * trailing '&' for more.
	 */
	public static String teamworkChanganUrl = "http://api.navhub.example/dh3g/default/index?name=teamworkclick&from=changan&";

	public static String classMoreUrl = "http://api.navhub.example/dh3g/default/index?name=classmore&";

	public static String appUpdateListUrl = "http://api.navhub.example/dh3g/default/index?name=appupdatelist&";

	/**
	 * Unlike most endpoints it ends in a complete parameter rather than a separator, so anything
	 * appended needs its own leading '&'.
	 */
	public static String suggestUrl = "http://navhub.example/suggest?type=iphone";

	/**
	 * The leading '&' lets it follow any existing parameter. The search URL below embeds it
	 * between version and a trailing empty t= parameter.
	 */
	public static String vtParam = "&vt=2";

	/** 搜索URL */
	public static String searchUrl = "http://api.navhub.example/dh3g/default/searchapi?channelId="
			+ DeviceInfo.channelId
			+ "&imei="
			+ DeviceInfo.imei
			+ "&version="
			+ DeviceInfo.version + vtParam + "&t=";

	/** 价格接口URL */
	public static String priceUrl = "http://api.navhub.example/dh_ext/price.php?id=";

	/** 文件夹图标打开的传输log的URL */
	public static String folderLogUrl = "http://api.navhub.example/dh3g/other/applog?type=folder&";

	/** Network type from FloatingMenuHelper.getNetworkType: -1 none, 1 wifi, 2 mobile, 3 and 4 mobile through a proxy */
	public static int networkType = -1;

	/** SD卡不可用状态 */
	public static int stateUnmounted = -1;

	/** SD卡可用状态 */
	public static int stateMounted = 0;

	/** 当前SD卡状态 */
	public static int sdState = stateUnmounted;

	/** urlConnection connectionTimeOut */
	public static int connectTimeout = 60000;

	/** urlConnection readTimeOut */
	public static int readTimeout = 60000;

	/** 缓冲区大小 */
	public static int bufferSize = 8192;

	/** 记录checkTransFile为true时，mainView的刷新计数器 */
	public static int transFileRefreshCount = 0;

	/** 记录checkUnZipFile为true时，mainView的刷新计数器 */
	public static int unzipFileRefreshCount = 0;

	/** checkTransFile更新flag */
	public static boolean transFileUpdated = false;

	/** checkTransFile轮询时间间隔 */
	public static long transFileCheckInterval = 1L;

	/** checkUnZipFile轮询时间间隔 */
	public static long unzipFileCheckInterval = 1L;
	
	/** checkSilentTransFile轮询时间间隔*/
	public static long silentTransFileCheckInterval = 1L;

	public static boolean autoArrangeEnabled = false;

	/**
	 * Ends with an empty class= parameter, so the class value is appended directly, e.g.
	 * "...url.php?class=" plus "5".
	 */
	public static String classUrl = "http://api.navhub.example/dh_ext/url.php?class=";

	/** 通用参数 channel_id、imei、version */
	public static final String commonParams = "channelId=" + DeviceInfo.channelId
			+ "&imei=" + DeviceInfo.imei + "&version=" + DeviceInfo.version;

	/**根据图标数量调整图标大小的标记*/
	public static boolean adjustIconSize = false;
	
	/**false表示用户第一次使用简约版,需要执行自动整理*/
	public static boolean hasUsedBefore = true;
	
	/**快速删除时,向右拉出效果*/
	public static boolean swipeDeleteEffect = false;
	
	/**保持一页数据并平铺非空图标,仅针对非文件夹图标*/
	public static boolean keepSinglePage = false;
	
	/**确保初始化流程中只执行一次*/
	public static boolean initialized = false;
	
	/**正在查看的文件夹的资源对象,非文件夹时为null*/
	public static AppResource selectedResource = null;
	
	/**
	 * Both pagers start null, so code reading them must handle the null case.
	 */
	public static MyViewPager mainPager = null;
	
	public static MyViewPager secondPager = null;
	
	public static String adverUrl = "http://api.navhub.example/dh3g/other/adverlist?";
	
	/**
	 * A complete download URL with no parameters, unlike the prefix endpoints.
	 */
	public static String apkUrl = "http://d2.cdnhost.example/apps/appstore.apk";
	
	/**
	 * Carries its own leading '&' so it can be added after an existing parameter; it fixes
	 * category at 0.
	 */
	public static String categorySuffix = "&category=0";
	
	/**
	 * Starts null until assigned.
	 */
	public static String pendingUrl = null;
	
	/**网址导航url*/
	public static String navigateUrl = "http://api.navhub.example/navigate/app/index/?";
	
	/**退出编辑页面后触发的默认状态,true时表示要触发刷新主界面*/
	public static boolean refreshMainOnEditExit = false;
	
	/**首次进入分类导航*/
	public static boolean firstEnterCategory = false;
	
	/**首页和二级页新增silent接口url*/
	public static String silentUrl = "http://api.navhub.example/dh3g/default/index?name=silent&";

	/** 检查新版本 (type 11), validate (37), receive (38, alive report), pushback (39), querypush (1022) */
	public static String pathUrl = "http://api.navhub.example/dh3g/default/index?name=checkupdate&";

	/**
	 * These endpoints share the index path of pathUrl and differ only in the name parameter. Each
	 * ends in '&' ready for more parameters.
	 */
	public static String validateUrl = "http://api.navhub.example/dh3g/default/index?name=validate&";

	public static String receiveUrl = "http://api.navhub.example/dh3g/default/index?name=receive&";

	public static String pushBackUrl = "http://api.navhub.example/dh3g/default/index?name=pushback&";

	public static String queryPushUrl = "http://api.navhub.example/dh3g/default/index?name=querypush&";
	
	/**用于防止进入navigate界面时遍历wifi网络造成的slow状态*/
	public static boolean skipWifiScan = false;
	
	public static String iconLinksUrl = "http://api.navhub.example/dh3g/default/index?name=iconlinks&";
	
	/**默认加载后台进程不更新,使后台进程保持连续性*/
	public static boolean updateBackgroundTask = false;

	/** 链接页附加参数, 跟在其他参数之后 */
	public static String linkParams = "&" + commonParams;

	/** 意见反馈页, 已带查询部分 */
	public static String feedbackUrl = "http://api.navhub.example/dh3g/default/index?name=feedback";

	/** 更新检查状态: 0 空闲, 1 已发请求, 2 正在下载更新 */
	public static int updateCheckState = 0;

	/** 已安装应用列表加载完成 (AppInitThread) */
	public static volatile boolean appsLoaded = false;

	/**
	 * Plain non-volatile flags that start false. Unlike appsLoaded, a write from another thread
	 * has no visibility guarantee.
	 */
	public static boolean floatingMenuInitialized = false;

	public static boolean inBackground = false;

	public static boolean leftDisc = false;

	public static boolean navigateClosed = false;

	public static boolean settingActivityRunning = false;

	public static boolean leftSettings = false;

	/**
	 * Starts null, so any code appending it must check it first.
	 */
	public static String userAgentSuffix = null;

	/** 类型 17/36/19 上次发送成功的时间 */
	public static long lastSpiritTimeMillis;

	/**
	 * These timestamps start at 0, the epoch. An elapsed-time check made against them before they
	 * are first set sees a very large interval.
	 */
	public static long lastMainIconTimeMillis;

	public static long lastTowcodeTimeMillis;
}
