package vn.com.cyretro.qlnh.module.assistant.speech.entities;

import java.util.List;

/**
 * Các thực thể trong câu nói: nhóm món gọi (mỗi nhóm có tên món và số lượng), tên món, số lượng
 */
public class EntityWit {

    private List<EntyWit> mon_goi;
    private List<EntyWit> ten_mon;
    private List<EntyWit> so_luong;

    public List<EntyWit> getMon_goi() {
        return mon_goi;
    }

    public void setMon_goi(List<EntyWit> mon_goi) {
        this.mon_goi = mon_goi;
    }

    public List<EntyWit> getTen_mon() {
        return ten_mon;
    }

    public void setTen_mon(List<EntyWit> ten_mon) {
        this.ten_mon = ten_mon;
    }

    public List<EntyWit> getSo_luong() {
        return so_luong;
    }

    public void setSo_luong(List<EntyWit> so_luong) {
        this.so_luong = so_luong;
    }
}
