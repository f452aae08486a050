package com.my.adpoymer.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetInfoUtils {
	/**
	 * 字节值转MAC地址。
	 *
	 * @param mac 字节值
	 * @return MAC 地址
	 */
	private static String formatMac(byte[] mac) {
		if (mac == null || mac.length == 0) {
			return null;
		}

		StringBuilder buffer = new StringBuilder();

		for (byte bs : mac) {
			buffer.append(String.format("%02X:", bs));
		}

		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}

		return buffer.toString();
	}

	/**
	 * 从网络接口中获取 MAC 地址。
	 */
	public static String getInterfaceMacAddress() {
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}

		if (interfaces == null) {
			return null;
		}

		while (interfaces.hasMoreElements()) {
			NetworkInterface ni = interfaces.nextElement();
			try {
				String mac = formatMac(ni.getHardwareAddress());

				if (mac != null) {
					return mac;
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public static boolean checkPermissions(Context context, String... permissions) {
		for (String permissionName : permissions) {
			if(context.checkCallingOrSelfPermission(permissionName) == -1){
				return false;
			}
		}
		return true;
	}

	/**
	 * 获得最近一次位置
	 */
	public static GeoPoint getLastLocation(Context context) {
		Location location = null;
		GeoPoint geoPoint = new GeoPoint();
		geoPoint.latitude = 0;
		geoPoint.longitude = 0;
		try {
			LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean test = checkPermissions(context, "android.permission.ACCESS_FINE_LOCATION");
			if (test) {
				location = mgr.getLastKnownLocation("gps");
				if (location == null) {
					location = mgr.getLastKnownLocation("network");
				}
			} else {
				boolean test1 = checkPermissions(context, "android.permission.ACCESS_COARSE_LOCATION");
				if (test1)
					location = mgr.getLastKnownLocation("network");
				else
					location = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != location) {
			geoPoint.latitude = location.getLatitude();
			geoPoint.longitude = location.getLongitude();
		}

		return geoPoint;
	}


	public static String getMacAddress3(Context mActivity){
		String macAddress;
		if(Build.VERSION.SDK_INT < 23){
			macAddress= getWifiMacAddress(mActivity);
			return macAddress;
		}else if(Build.VERSION.SDK_INT < 24){
			macAddress= getWlanMacAddress(mActivity);
			return macAddress;
		}else{
			if(!TextUtils.isEmpty(getInetMacAddress())){
				return getInetMacAddress();
			}else if(!TextUtils.isEmpty(getInterfaceMacAddress())){
				return getInterfaceMacAddress();
			}else{
				return "02:00:00:00:00:00";
			}
		}
	}


	/*
	  用cat /sys/class/net/wlan0/address命令查看wlan0的硬件地址，取不到时读取eth0的硬件地址。
	 */
	public static String getWlanMacAddress(Context context) {
		//版本小于23时，尝试获取mac地址
		if (Build.VERSION.SDK_INT < 23){
			String macAddress = getWifiInfoMac(context);
			if(!TextUtils.isEmpty(macAddress)) {
				return macAddress;
			}
		}

		String mac = "";
		try {
			Process pp=Runtime.getRuntime().exec ("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String str = "";
			for (; null != str; ) {
				str = input.readLine();
				if (str != null) {
					mac = str.trim();// 去空格
					break;
				}
			}
		} catch (Exception e) {
			Log.e("----->NetInfoManager", "getMacAddress:"+e.toString());
		}

		if (mac == null || "".equals(mac)) {
			try {
				mac = readFileText("/sys/class/net/eth0/address")
						.toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("----->NetInfoManager", "getMacAddress:"+e.toString());
			}
		}
		return mac;
	}

	/**
	 * 获取Mac地址
	 * @param context
	 * @return
	 */
	private static String getWifiInfoMac(Context context){

		if(isWifiStatePermitted(context)) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			try {
				WifiInfo wifiinfo = wifiManager.getConnectionInfo();
				return wifiinfo.getMacAddress();
			} catch (Exception e) {
				Log.e("----->NetInfoManager", "getMacAddress0:" + e.toString());

			}
		}
		return "";
	}

	public  static String getGatewayIp(Context mContext) {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		return Formatter.formatIpAddress(dhcpInfo.gateway);
	}

	private static String readFileText(String fileName) throws Exception {
		String fileText = "";
		FileReader reader = null;
		try {
			reader = new FileReader(fileName);
			fileText = readStream(reader);
			reader.close();
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e2) {
				throw e2;
			}
		}
		return fileText;
	}

	private static String readStream(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		int len = 0;
		char[] buf = new char[128 * 32];
		while ((len = reader.read(buf)) >= 0) {
			builder.append(buf, 0, len);
		}
		return builder.toString();
	}

	private static boolean isWifiStatePermitted(Context mContext) {
		if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
			Log.e("----->NetInfoManager","isAccessWifiStateAuthorized:access wifi state is enabled");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取Wifi连接的MAC地址
	 * @param mContext
	 * @return
	 */
	public static String getWifiMacAddress(Context mContext){
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		return wifiinfo.getMacAddress();
	}

	private static InetAddress getLocalIpAddress() {
		InetAddress inetAddress = null;
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nextElement = en.nextElement();
				Enumeration<InetAddress> enAddr = nextElement.getInetAddresses();
				while (enAddr.hasMoreElements()) {
					inetAddress = enAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(":")==-1) {
						break;
					}else{
						inetAddress = null;
					}
				}
				if (inetAddress != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return inetAddress;
	}

	public static String getInetMacAddress() {
		try {
			InetAddress ipAddress = getLocalIpAddress();
			byte[] byteArray = NetworkInterface.getByInetAddress(ipAddress).getHardwareAddress();
			StringBuffer sbuffer = new StringBuffer();
			for (int i = 0; i < byteArray.length; i++) {
				if (i != 0) {
					sbuffer.append(':');
				}
				String s = Integer.toHexString(0xFF & byteArray[i]);
				sbuffer.append(s.length() == 1 ? 0 + s : s);
			}
			return sbuffer.toString().toUpperCase();
		} catch (Exception e) {
		}
		return null;
	}
}
