/*
 * Plain holder for one billing item: a numeric goods id, a separate string goods code (dkGoodsId),
 * a display name, a pay code and a price kept in two units. Each field is set and read on its own,
 * with no conversion between fields.
 */
package com.misarel.android.platform.model;

import java.util.Map;

public class GoodsMeta{
	private int goodsId;
	/**
	 * Price in yuan. setMoney does not touch moneyInFen, so a caller that sets 6 here must also
	 * set 600 there itself.
	 */
	private int money;
	private int moneyInFen;
	private String productName;
	private Map<String, Object> metaMap = null;
	private String payCode;
	private String dkGoodsId;
	
	public GoodsMeta(Map<String, Object> paramMap){
		this.metaMap = paramMap;
	}

	public GoodsMeta(){
	}
	/**
	 * 游戏中在支付时会使用到的商品ID
	 */
	public int getGoodsId(){
		return goodsId;
	}
	
	public void setGoodsId(int goodsId){
		this.goodsId = goodsId;
	}
	
	/**
	 * 多酷助手平台的商品编码
	 */
	public String getDKGoodsId(){
		return this.dkGoodsId;
	}
	
	public void setDKGoodsId(String dkGoodsId){
		this.dkGoodsId = dkGoodsId;
	}
	
	/**
	 * 购买的商品名称(用于计费点上的商品显示)
	 */
	public String getProductName(){
		return productName;
	}
	
	public void setProductName(String productName){
		this.productName = productName;
	}
	
	/**
	 * 获取计费点商品的售价(单位：分)
	 */
	public int getMoneyInFen(){
		return moneyInFen;
	}
	
	public void setMoneyInFen(int moneyInFen){
		this.moneyInFen = moneyInFen;
	}
	
	/**
	 * 获取计费点商品的售价(单位：元)
	 */
	public int getMoney(){
		return money;
	}
	
	public void setMoney(int money){
		this.money = money;
	}
	
    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }
}
