// Stand-in for the maker's iSMAC notification library, whose server cannot be had: nothing is
// fetched from or reported to it, so no notification arrives through it.
package vn.com.cyretro.ismaclibrary;

public class UserISMAC {
    private final int userId;
    private final int role;
    private final String language;
    private final String companyCode;
    private final String userName;

    public UserISMAC(int userId, int role, String language) {
        this(userId, role, language, null, null);
    }

    public UserISMAC(int userId, int role, String language, String companyCode, String userName) {
        this.userId = userId;
        this.role = role;
        this.language = language;
        this.companyCode = companyCode;
        this.userName = userName;
    }
}
