/*
 * Builds order-number strings from the clock: one form puts a MAC address in front, one appends a
 * four-digit random number, and one packs a hex user id with hex seconds since a fixed epoch. The
 * last form falls back to the random form on any exception.
 */
package com.misarel.android.operatorpayment;

import com.misarel.android.MetaInfo;
import com.misarel.android.UserIdHolder;

import java.util.Date;

/**
 * 订单号生成器<br>
 * 
 */
public class OrderIdGenerator {

	/**
	 * Epoch for genCMGameOrderIdNew, built with the deprecated Date(year - 1900, month, day)
	 * constructor in the device's default time zone.
	 */
	private static long OFFSET_TIME = new Date(114, 0, 1).getTime();

	/**
	 * 生成订单号
	 * 
	 * @return 订单号
	 */
	public static String genOrderId() {
		// Hundredths of a second, zero-padded to at least 12 digits; %012d pads but never
		// truncates, e.g. 1234567890123 ms gives "123456789012".
		String time = String.format("%012d",
				System.currentTimeMillis() / 10L);
		String macAddress = MetaInfo.getMacAddress();
		if (macAddress == null) {
			macAddress = "000000000000";
		}
		return macAddress + time;
	}

	/**
	 * 生成CMGame订单号<br>
	 * 12位时间（单位10毫秒） + 4位随机数
	 * 
	 * @return CMGame订单号
	 */
	public static String genCMGameOrderId() {
		String time = String.format("%012d",
				System.currentTimeMillis() / 10L);
		// Math.random() is below 1, so the value runs from 0 to 9999 and is padded to four digits,
		// e.g. 42 becomes "0042".
		String randomNum = String.format("%04d", (int) (Math.random() * 10000));
		return time + randomNum;
	}


	/**
	 * 
	 * 生成定制的CMGame订单号<br>
	 * "A" + 8位UserID（HEX） + 7位自2014-01-01起的秒数（HEX）<br>
	 * 出错时使用 genCMGameOrderId()
	 * 
	 * @return CMGame 订单ID
	 */
	public static String genCMGameOrderIdNew() {
		String strResult = null;
        try{
            // A null or non-numeric user id makes parseLong throw, and the catch then returns the
            // genCMGameOrderId form instead.
            long userId = Long.parseLong(UserIdHolder.getUserId());
            StringBuilder orderId = new StringBuilder("A");
            // "%08x" of a negative id prints 16 hex digits, so only the last 8 are kept; e.g. 255
            // gives "000000FF".
            String userHexString = String.format("%08x", userId).toUpperCase();
            if( userHexString.length() > 8 ){
                userHexString = userHexString.substring(userHexString.length() - 8);
            }
            orderId.append(userHexString);
            
            // Seconds past OFFSET_TIME; keeping the last 7 hex digits wraps after 0xFFFFFFF
            // seconds. E.g. 1000 seconds gives "00003E8", for a 16-character id in all.
            long nowTime = (System.currentTimeMillis() - OFFSET_TIME) / 1000L;
            String timeHexString = String.format("%07x", nowTime).toUpperCase();
            if( timeHexString.length() > 7 ){
                timeHexString = timeHexString.substring(timeHexString.length() - 7);
            }
            orderId.append(timeHexString);
            
            strResult = orderId.toString();
        }catch(Exception e){
            strResult = genCMGameOrderId();
        }
		return strResult;
	}
}
