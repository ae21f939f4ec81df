/*
 * Maps six image kinds to the ints 1 to 6, from Food through Export, and getValue returns that
 * int.
 */
package vn.com.cyretro.qlnh.service.entites;

public enum ImageFileType {
	Food(1), Avatar(2), Employee(3), Map(4), Logo(5), Export(6);
	private int value;

	private ImageFileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
