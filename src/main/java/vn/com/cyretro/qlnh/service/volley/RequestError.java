package vn.com.cyretro.qlnh.service.volley;

public enum RequestError {
    UNEXPECTED, // if an unexpected error happen
    TIMEOUT, // if request timeout
    NO_CONNECTION, // no internet connection
    NETWORK, // for network error
    ACCESS_DENIED,
    SERVER_ERROR,
    PARSER_ERROR,
    RESPONSE_ERROR, // response not contain valid data
    NO_PERMISSION,
    UNAUTHORIZED,
    LICENSE_INFO_EXPIRED
}
