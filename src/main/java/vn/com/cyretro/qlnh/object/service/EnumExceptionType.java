/*
 * Plain enum of five exception kinds, starting with None. Ordinal values follow the declaration
 * order.
 */
package vn.com.cyretro.qlnh.object.service;

public enum EnumExceptionType {
	None,
	CommandException,
	DataException,
	CallFunctionException,
	NotAuthenticated,
}
