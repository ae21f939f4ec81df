/*
 * Looks up delivery addresses through stored-procedure calls on the shared DAL, held by one lazily
 * created instance. Each method puts a single ID into a one-element parameter list and runs a
 * named procedure through baseDao.excuteDataTable, mapping the rows to DeliveryAddress. Any
 * exception is logged and null is returned instead of throwing.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.DeliveryAddress;

/**
 * Mục đích: Lớp truy vấn thông tin địa chỉ giao giao hàng
 * Tham số: INSTANCE; baseDao
 */
public class SQLiteDeliveryAddressBL {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static SQLiteDeliveryAddressBL INSTANCE;
	private IDAL baseDao;

	public SQLiteDeliveryAddressBL() {
		// The result is discarded; the call is made only for its effect, before the DAL is taken
		// from MyApplication.
		MSDBManager.getSingleton();
		baseDao = MyApplication.getInstance().getDefaultDal();
	}

	@Keep
	public static SQLiteDeliveryAddressBL getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SQLiteDeliveryAddressBL();
		}
		return INSTANCE;
	}

	public DeliveryAddress getDeliveryAddressByID(String deliveryAddressID) {
		try {
			List<String> idList = new ArrayList<>();
			idList.add(deliveryAddressID);

			List<DeliveryAddress> deliveryAddresses = baseDao.excuteDataTable("dbo.Proc_SelectDeliveryAddress_ByID", idList, DeliveryAddress.class);
			// Only the first row is returned; an empty or null result falls through to return
			// null.
			if (deliveryAddresses != null && !deliveryAddresses.isEmpty()) {
				return deliveryAddresses.get(0);
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}

		return null;
	}

	public DeliveryAddress getDeliveryAddressDefault(String customerid) {
		try {
			List<String> idList = new ArrayList<>();
			idList.add(customerid);

			List<DeliveryAddress> deliveryAddresses = baseDao.excuteDataTable("dbo.Proc_GetDeliveryAddressDefault", idList, DeliveryAddress.class);
			if (deliveryAddresses != null && !deliveryAddresses.isEmpty()) {
				return deliveryAddresses.get(0);
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}

		return null;
	}

	public List<DeliveryAddress> getListDeliveryAddress(String customerid) {
		try {
			List<String> idList = new ArrayList<>();
			idList.add(customerid);

			List<DeliveryAddress> deliveryAddresses = baseDao.excuteDataTable("dbo.Proc_GetDeliveryAddressByCustomerID", idList, DeliveryAddress.class);
			// The list is returned as the DAL produced it, so callers may get null or an empty
			// list; they also get null when an exception is logged.
			return deliveryAddresses;
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}

		return null;
	}

}
