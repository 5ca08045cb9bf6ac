/*
 * Describes one HTTP request: target URL, method (POST by default), type code, body and
 * parameters. buildUrl maps a numeric request type to a base address from AppGlobals, or to a
 * fixed address, and appends the device's channelId, imei and version as query parameters. Callers
 * set body, params and context themselves.
 */
package com.jalvaza.weibo.model;

import android.content.Context;

import java.util.HashMap;

import unnamed.AppGlobals;
import unnamed.DeviceInfo;

public class RequestEntity {

	public String url;
	/**
	 * GET、POST
	 */
	public String method = "POST";
	/**
	 * Stays -1 until buildUrl records the type it was given.
	 */
	public int requestType = -1;
	public Context context;
	public byte[] body;
	public HashMap params;

	/**
	 * An unknown type still sets requestType, but falls to default and leaves url unchanged, which
	 * is null on a new instance.
	 */
	public void buildUrl(int reqType) {
		this.requestType = reqType;
		// para has no leading separator, so each base address must already end in '?' or '&'. With
		// channelId c, imei i and version v it reads "channelId=c&imei=i&version=v".
		String para = "channelId=" + DeviceInfo.channelId + "&imei=" + DeviceInfo.imei + "&version=" + DeviceInfo.version;
		switch (reqType) {
		// Most cases build base + para + AppGlobals.vtParam.
		case 1:
			url = AppGlobals.autoClassUrl + para + AppGlobals.vtParam;
			break;
		case 2:
			url = AppGlobals.installUrl + para + AppGlobals.vtParam;
			break;
		case 3:
			url = AppGlobals.newsDataUrl + para + AppGlobals.vtParam;
			break;
		case 5:
			url = AppGlobals.newsMoreUrl + para + AppGlobals.vtParam;
			break;
		case 7:
			url = AppGlobals.newsUrl + para + AppGlobals.vtParam;
			break;
		case 8:
			url = AppGlobals.newsUpdateUrl + para + AppGlobals.vtParam;
			break;
		case 9:
			url = AppGlobals.storeAppUrl + para + AppGlobals.vtParam;
			break;
		case 11:
			url = AppGlobals.pathUrl + para + AppGlobals.vtParam;
			break;
		case 12:
			url = AppGlobals.adverUrl + para + AppGlobals.vtParam;
			break;
		case 13:
			url = AppGlobals.silentUrl + para + AppGlobals.vtParam;
			break;
		case 15:
			url = AppGlobals.moreNewsUrl + para + AppGlobals.vtParam;
			break;
		case 16:
			url = AppGlobals.recommendUrl + para + AppGlobals.vtParam;
			break;
		// Types 17, 19 and 36 build the same URL and differ only in the requestType they record.
		case 17:
			url = AppGlobals.sinaClickUrl + para + AppGlobals.vtParam;
			break;
		case 18:
			url = AppGlobals.updateUrl + para + AppGlobals.vtParam;
			break;
		case 19:
			url = AppGlobals.sinaClickUrl + para + AppGlobals.vtParam;
			break;
		case 20:
			url = AppGlobals.activeUrl + para + AppGlobals.vtParam;
			break;
		case 23:
			url = AppGlobals.appClickUrl + "rt=1&" + para + AppGlobals.vtParam;
			break;
		case 25:
			url = AppGlobals.folderLogUrl + "rt=1&" + para + AppGlobals.vtParam;
			break;
		case 26:
			// Types 26 to 30 write vt explicitly as 2 to 6 instead of vtParam; type 28, for
			// example, gives folderLogUrl + "rt=0&" + para + "&vt=4".
			url = AppGlobals.folderLogUrl + "rt=0&" + para + "&vt=" + 2;
			break;
		case 27:
			url = AppGlobals.folderLogUrl + "rt=0&" + para + "&vt=" + 3;
			break;
		case 28:
			url = AppGlobals.folderLogUrl + "rt=0&" + para + "&vt=" + 4;
			break;
		case 29:
			url = AppGlobals.folderLogUrl + "rt=0&" + para + "&vt=" + 5;
			break;
		case 30:
			url = AppGlobals.folderLogUrl + "rt=0&" + para + "&vt=" + 6;
			break;
		case 31:
			// Types 31 to 35 follow the same pattern on appClickUrl, with vt=2 to vt=6.
			url = AppGlobals.appClickUrl + "rt=0&" + para + "&vt=" + 2;
			break;
		case 32:
			url = AppGlobals.appClickUrl + "rt=0&" + para + "&vt=" + 3;
			break;
		case 33:
			url = AppGlobals.appClickUrl + "rt=0&" + para + "&vt=" + 4;
			break;
		case 34:
			url = AppGlobals.appClickUrl + "rt=0&" + para + "&vt=" + 5;
			break;
		case 35:
			url = AppGlobals.appClickUrl + "rt=0&" + para + "&vt=" + 6;
			break;
		case 36:
			url = AppGlobals.sinaClickUrl + para + AppGlobals.vtParam;
			break;
		case 37:
			url = AppGlobals.validateUrl + para + AppGlobals.vtParam;
			break;
		case 38:
			url = AppGlobals.receiveUrl + para + AppGlobals.vtParam;
			break;
		case 39:
			url = AppGlobals.pushBackUrl + para + AppGlobals.vtParam;
			break;
		// The 2xx list types call navigateUrl with a name parameter; 202 and 213 both ask for
		// newlist.
		case 201:
			url = AppGlobals.navigateUrl + para + "&name=mustlist";
			break;
		case 202:
			url = AppGlobals.navigateUrl + para + "&name=newlist";
			break;
		case 203:
			url = AppGlobals.navigateUrl + para + "&name=bestlist";
			break;
		case 204:
			url = AppGlobals.navigateUrl + para + "&name=risinglist";
			break;
		case 205:
			url = AppGlobals.navigateUrl + para + "&name=toplist";
			break;
		case 206:
			url = AppGlobals.autoClassUrl + para + AppGlobals.vtParam;
			break;
		case 207:
			url = AppGlobals.navigateUrl + para + "&name=appcatalog";
			break;
		case 210:
			// Type 210 puts the vid parameter before para, so '&' joins the two.
			url = AppGlobals.categoryAutoUrl + "vid=" + DeviceInfo.vid + "&" + para;
			break;
		case 211:
			url = AppGlobals.navigateUrl + para + "&name=uplist";
			break;
		case 212:
			url = AppGlobals.navigateUrl + para + "&name=hotlist";
			break;
		case 213:
			url = AppGlobals.navigateUrl + para + "&name=newlist";
			break;
		// Types 214 and 215 fall through to the same address, with no vt parameter.
		case 214:
		case 215:
			url = AppGlobals.categoryPackageUrl + para;
			break;
		case 1020:
			url = AppGlobals.softDetailUrl + "rt=1&" + para + AppGlobals.vtParam;
			break;
		case 1021:
			url = AppGlobals.gameDetailUrl + "rt=1&" + para + AppGlobals.vtParam;
			break;
		case 1022:
			url = AppGlobals.queryPushUrl + para + AppGlobals.vtParam;
			break;

			// 公共请求地址
		case 2200:
			url = "http://games.example/client/v2/topiclist?" + para;
			break;
		case 2201:
			url = "http://games.example/client/v2/topiclistsingle?" + para;
			break;
		case 2202:
			url = "http://games.example/client/v2/new?" + para;
			break;
		case 2203:
			url = "http://games.example/client/v2/hot?" + para;
			break;
		case 2204:
			url = "http://games.example/client/v2/catlist?" + para;
			break;
		case 2205:
			url = "http://games.example/client/v2/catapps?" + para;
			break;
		// Type 2206 builds the same address as 2203.
		case 2206:
			url = "http://games.example/client/v2/hot?" + para;
			break;
		case 2207:
			url = "http://games.example/client/v2/topicapps?" + para;
			break;
		case 2208:
			url = "http://api.navi.example/dh3g/default/index?name=gamesitelist&" + para + AppGlobals.vtParam;
			break;
		case 2209:
			url = "http://games.example/client/v2/topnews?" + para + AppGlobals.vtParam;
			break;
		case 20001:
			url = AppGlobals.appUpdateListUrl + para + AppGlobals.vtParam;
			break;
		case 20002:
			url = AppGlobals.iconLinksUrl + para + AppGlobals.vtParam;
			break;
		case 20003:
			// Type 20003 alone appends categorySuffix after vtParam.
			url = AppGlobals.newsBodyUrl + para + AppGlobals.vtParam + AppGlobals.categorySuffix;
			break;
		default:
			break;
		}
	}

}
