/*
 * Receives an online-order detail response from Gson. The Master key fills one OrderOnline object,
 * and ListOrderOnlineDetail fills the list of its OrderOnlineDetail rows. Either field stays null
 * when its key is missing, and the setters store the given references directly.
 */
package vn.com.cyretro.qlnh.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;

/**
 * Mô tả: response trả về chi tiết đơn online
 */
public class GetOrderOnlineDetailResponse {
	@SerializedName(value = "ListOrderOnlineDetail")
	private List<OrderOnlineDetail> ListOrderOnlineDetail;
	
	@SerializedName(value = "Master")
	private OrderOnline Master;

	public List<OrderOnlineDetail> getListOrderOnlineDetail() {
		return ListOrderOnlineDetail;
	}

	public OrderOnline getMaster() {
		return Master;
	}

	public void setListOrderOnlineDetail(List<OrderOnlineDetail> listOrderOnlineDetail) {
		this.ListOrderOnlineDetail = listOrderOnlineDetail;
	}

	public void setMaster(OrderOnline master) {
		this.Master = master;
	}
}
