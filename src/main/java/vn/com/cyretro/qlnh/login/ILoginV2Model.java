/*
 * Marker interface with no methods, so implementers take on no obligations from it.
 */
package vn.com.cyretro.qlnh.login;

public interface ILoginV2Model {
}
