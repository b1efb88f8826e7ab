/*
 * Payment entry points, one per channel, each taking an item id, order id, prompt text and price.
 */
package com.telvinix.dragon;

import android.content.Context;

public interface PurchaseCall {
	public void YLTpurchase(Context mContext, String aid,String oid,String tips,float price);
	
	public void WDJpurchase(Context context, String aid,String oid,String tips,float price);
	
	public void PPTVpurchase(Context context, String aid, String oid, String tips,float price);
}
