/*
 * Maps the running app's package name to its display name, an integer mode and a list of product
 * IDs, reading the package from the context that AppDataLoaded.context() supplies. getLicenseCode
 * first gets the mode from getGenMode and then picks a fixed string for it. isAppInstalled works
 * the other way, turning a mode back into a package constant and asking the PackageManager whether
 * that package is present. No state is kept between calls; every lookup reads the context afresh,
 * so the results depend only on the package the code runs in.
 */
package com.PO58732;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.ralvalio.AppDataLoaded;

public class ALAppController {

    /**
     * Every package constant below is compared by exact, case-sensitive equals against the running
     * package. The mode numbers in getGenMode and isAppInstalled are paired with these same
     * constants.
     */
    public static final String WOLFIFY_PACKAGE_NAME = "ly.appt.wolfify";

    public static final String ZOMBIFY_PACKAGE_NAME = "ly.appt.zombify";

    public static final String OLDIFY_PACKAGE_NAME = "ly.appt.oldify";

    public static final String FATIFY_PACKAGE_NAME = "ly.appt.fatify";

    public static final String BALDIFY_PACKAGE_NAME = "ly.appt.baldify";

    public static final String BEARDIFY_PACKAGE_NAME = "ly.appt.beardify";

    public static final String STACHEIFY_PACKAGE_NAME = "ly.appt.stacheify";

    public static final String ROBOTIFY_PACKAGE_NAME = "com.bestifyinc.liverobotcamera";

    public static final String PRINCEIFY_PACKAGE_NAME = "ly.appt.princeify";

    public static final String VAMPIFY_PACKAGE_NAME = "ly.appt.vampify";

    public static final String EFFECTIFY_PACKAGE_NAME = "ly.appt.effectify";

    /**
     * Holds one constant per app, in the same order as the package constants above, with no entry
     * for the effectify package.
     */
    public enum ALZaldatixApp {
        ALZaldatixAppWolfify,
        ALZaldatixAppZombify,
        ALZaldatixAppOldify,
        ALZaldatixAppFatify,
        ALZaldatixAppBaldify,
        ALZaldatixAppBeardify,
        ALZaldatixAppStacheify,
        ALZaldatixAppRobotify,
        ALZaldatixAppPrinceify,
        ALZaldatixAppVampify
    }

    /**
     * Checks the current package against each constant in turn and returns the matching display
     * name. A package that matches none, including the effectify one, gets an empty string.
     */
    public static String getAppName() {
        // The package name is read from the context on every call rather than cached, so each
        // method here does its own lookup.
        String packageName = AppDataLoaded.context().getPackageName();

        if (packageName.equals(ALAppController.WOLFIFY_PACKAGE_NAME)) {
            return "Wolfify";
        } else if (packageName.equals(ALAppController.ZOMBIFY_PACKAGE_NAME)) {
            return "Zombify";
        } else if (packageName.equals(ALAppController.OLDIFY_PACKAGE_NAME)){
            return "Oldify";
        } else if (packageName.equals(ALAppController.FATIFY_PACKAGE_NAME)){
            return "Fatify";
        } else if (packageName.equals(ALAppController.BALDIFY_PACKAGE_NAME)) {
            return "Baldify";
        } else if (packageName.equals(ALAppController.BEARDIFY_PACKAGE_NAME)) {
            return "Beardify";
        } else if (packageName.equals(ALAppController.STACHEIFY_PACKAGE_NAME)) {
            return "Stacheify";
        } else if (packageName.equals(ALAppController.ROBOTIFY_PACKAGE_NAME)){
            return "Robotify";
        } else if (packageName.equals(ALAppController.PRINCEIFY_PACKAGE_NAME)) {
            return "Princeify";
        } else if (packageName.equals(ALAppController.VAMPIFY_PACKAGE_NAME)) {
            return "Vampify";
        } else {
            return "";
        }
    }

    /**
     * Gets the mode from the current package and returns the fixed string for that mode. For
     * example, the zombify package gives mode 13, which selects the second case. Modes with no
     * case fall to default and return null, so callers must handle null. These include -1 for an
     * unknown package and 16 for the princeify package.
     */
    public static String getLicenseCode() {
         int mode = getGenMode();
        switch (mode) {
        // Each case returns directly, so no case falls through into the next one.
        case 10:
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlz3lzHLdaVd/yOreL8SgMM/cCfXskFykKNFPlomy1h3dnjSUk79uXgz0SgBhIGio9EcM8+3Vvyo1FFxwro5DXq/NsuOGu3GAHRqWztO6kFPsdCLlH/m7N/g4P+737ZJpdszUTK7dqEJzWzyYTV3wa0c131TQYa3cl8401NIqV4Yg+kqmn3awlyKhq9BiayUJn3QNk5e8LNZVEelJQ47B+4lNhCt+Gk4jJpSJgD3I1uhgO49KG6IzD31OuIs3Lc9PPf6nDWxhrbQEbibzl1xcCKPFqO2t53tk61wIVqLB56sR7ziGi6ddhFtOkp5LKbEBMWmfrY60BLNNMMOuUl+VCQIDAQAB";

        case 13:
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjgAxvcHFaBqqsFE8Yn9wr1yLjatoA1GH98F7ldmXBr0oAs5C388nD4om0CC8k35u37pZHL2EjVBxiJI8z3k9bDIbSjSoVLRc8euB4uiIjOPr0+VYIavh6NEclEy2b4rSIhESe0URAbsFucgBux1qLhYmj+R922a/Ng7+IHsVnWMw7awUvPx+q9vr3tZyn0pM/znP9SmlhBUJ0RcaDaeHNmvvW9EWs2nqD4NzJuMlKP1FhoXZaUVxrV75RPbF5U+AzeUCsUxWUs30TAEXVYOQ+6eJoLbhDr3aw5ofUNYO5HxUcXviItHeMH5uUYm0oKWyaG3SQdUZ25tTtjhZS8V7DwIDAQAB";

        case 2:
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkbth68EHpVxCMJjReMCaLceBpw4NmlaClBE3Np3s39AFutdNnN9z5wq5ikt8tRpBmI9VhXOyJmQOL5NU1xiWcpLRYG2cqk1jua+FsNvutI3qiuesfsAHvwIgVPrFeyu7RSPjai99VibAb88CzdT2CpCkWctqjO4RDvsfV3V0daZHfBr5M9xXQ5pV7zMcG2looHvmckdcHSUgoZaVJnhYhU0TTuyUPpZX9e3lPmCLswznPlUC6ItHjQFy2YDKyxSmIXkrHV2Ji/koanLeS+cwVP5mj7pg4iZJdnN85sq1pGl0n8iCW2tfubGhfTpYp79b+9ZsonjzQKm+ZwOgV89EYQIDAQAB";

        case 0:
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA39qbsLNPGzCKNYVGUo3ikid6ZMtREW5XVD+UQx2oHLkzNJ8mH9Bazb3L54+wB4Hmzb/fSZDJRxLL+MIQt9KyUxyh0TxV1WcuFi+2CxX0qDj/k1AofZZPMRppZNwRC9TLrsEm9siKmuebMh1RS89exoN2Snw4nXHBCS2rNNmG2W8pZeM/dJN8PcCy+lHh1Ai1nIUp7q5P0/kdmTteXIGbVjzuNpkW5UTU1yIVIEE5K6xQ0EaF0pPsZLE/74VbS/elVp7KwS5k67qLwy0US3cF2yg4sB7k6SfeAkFdUnZ9l6/T8zdq4Sz8m8hL22bPAWeF+9wjz5WKyXcONpE4x8ojVQIDAQAB";
        case 1:
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2yy8WueI1rjwDs7TKFD1bjY0WL8ytZ4vazicXKmIUDP3cxoYnsPfMXUIp5LLHOH/F+H/NqV4Jva6T0USf2mZeXxlrvJeyM5+oGlv+6GxHy+dknQzYMYyT0b1ZcI/70DPzudtcPbF1ZtBXios1UIhms+KyYwgUXX9ZShPHZZfFSb01zZ6w/uiryEH9himvd6IC9Gqa3wwpqV+abHEALYFYcPlQUdrO6IJ5aFpImZWZT2up6YYYysvlfu00RtH7rZlXVhI9pvjTy3WQhotY5DdPSayMl93eAnK6zwrFI74iBibV7AaB79rK8s1Wr3y/F4TLRJysFA9aK+DlWedlqTwOQIDAQAB";

        case 6:
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoZjjk+BtMzwn1SjO3TQGbjyNKOuNxaOijRQEJkmwWnx1XGyaPQHdvYiCP03F4AnvtNh7Io1BcV4GOGq1LnN5mZrblrNrhi2OLA4E9XbS7tjXEJ3zFai4ArkFYAjgvzkUS5dQCbmHj29U/JL7GcR6tW5VQzRE9xyy0BgjplTz1CDVAKlG7aBdXrME7jPpdxbkcf7IPOBmWy9rVrCFXWy7GTEjHn+fx8DJ9BN1w9ap4yhxOSP5GkmWfA/K8wlu+3LT8RI9lm7+abMNKE0Elfy/bjBCs1HI7KgrJkiMaXKFkibv2aDdAq46Jt7w3Vbz1OyZlqo3B0vFtWcpBRBM3E5lLwIDAQAB";

        case 3:
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyUhKXOgUXqz6zWa/reymJBbiCp5mKkneWAuR+7GHPL5HEJJGI0cChlODNB+Auail5S2rY7XccFao7lSNWZKfTMVJtbRg04NaBy8wbWGM+Nk0Ks1TQIuCLBQVLzK5n5Ny+Kh4vMaeUm4ORUxH+nJ/8s5rb30Fre8yeEgf/4QMbllgYfQ4pwDvQuzxbmd8+Al2ve8dUejpqnlhBK2s+/ATbzNV7+JLIp/MNOGF4ETmd7UnD8ITIibPDvjPZoKLF0TdYs8RSo4p5F7L3j/W5/jEwI9+oML8heLJmgsK7j1dBwZX9LBetT1blZUbFtHMdXjJ4S0G83vVkWfBBQtsGctZAQIDAQAB";

        case 15:
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqqcEiygHEBXbklrzKsrj48ei0DnVaVZu7SWMDGrk2VTEhtLfPgzGbqsvprBafBh7Dm656pn5+8ByS5s/sD5UjaWksJ1guUc1U81j5GRWoyhw1PhQeotzYgTghbDWH08bSat/dH1nOly/Frfp6AlaD4GL8ibUlb+gITuGBY3/XRchuPpoR2dNkl66z9Ugx65S/2LEPIVMOV/SA8O9PpBCqEEq5EoQkA6BqWLkEDQiUUmG7Jtc+qB2VHJ/kge85EgvWfa6e/qdRKL9Cyh8RFnLijkPkE7zpbJtpuUZc2+KHzKVaJeOd0nx8MZcAHoh9S1rnkpksg+5WuMECN1dEh2RbQIDAQAB";

        case 5:
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxxDSODYmD3GQTwCqNuuk/tfD5FJoa6y+zJn88Xls8uawzxoUM7YjFPbMKBRztvSJLKS94PMsHXdWtG7rq5zBnkeNSOSUHgvEtQNHK2Ua7Ack30dRXat1R1IYqT3/vVbNnEEHksu7uV454+dkTERTtm3viVWWkLTM872JrkmyALdZ/o7BD7e0tGyI1uGxkJEsvZeTaZRjY6OjIz/9AufSGItb1vev5d0Ka2PPHqO4xXj6AJpvaV2IS4DDkmmnN+SNzQCL5cBDXuHrGY4mLY8ZUjoYBOU9A5YEjoFZTY06zZRpCZoHMouNNkAYSrI8dYp12mioN0+9bJuQUUraw6qAowIDAQAB";

        default:
            return null;
        }
    }

    /**
     * The mode numbers are neither contiguous nor in declaration order; fatify is 0 and wolfify is
     * 10. Any other package returns -1. These values must stay in step with the cases in
     * getLicenseCode and isAppInstalled, or those lookups will miss.
     */
    public static int getGenMode() {
        String packageName = AppDataLoaded.context().getPackageName();

        if (packageName.equals(ALAppController.WOLFIFY_PACKAGE_NAME)) {
            return 10;
        } else if (packageName.equals(ALAppController.ZOMBIFY_PACKAGE_NAME)) {
            return 13;
        } else if (packageName.equals(ALAppController.OLDIFY_PACKAGE_NAME)){
            return 2;
        } else if (packageName.equals(ALAppController.FATIFY_PACKAGE_NAME)){
            return 0;
        } else if (packageName.equals(ALAppController.BALDIFY_PACKAGE_NAME)) {
            return 1;
        } else if (packageName.equals(ALAppController.BEARDIFY_PACKAGE_NAME)) {
            return 6;
        } else if (packageName.equals(ALAppController.STACHEIFY_PACKAGE_NAME)) {
            return 3;
        } else if (packageName.equals(ALAppController.ROBOTIFY_PACKAGE_NAME)){
            return 15;
        } else if (packageName.equals(ALAppController.PRINCEIFY_PACKAGE_NAME)) {
            return 16;
        } else if (packageName.equals(ALAppController.VAMPIFY_PACKAGE_NAME)) {
            return 5;
        } else {
            return -1;
        }
    }

    /**
     * Builds a new array of product ID strings for the current package on every call, so a caller
     * may modify it without affecting later calls. Array lengths run from one to thirteen. A
     * package that matches none of the branches returns null.
     */
    public static String[] getProductArray() {
        String packageName = AppDataLoaded.context().getPackageName();
        if (packageName.equals(WOLFIFY_PACKAGE_NAME)) {
            // These three potion IDs match the three NUM_POTION constants in ALAppConstants by
            // name only; no mapping between them is made here.
            return new String[] {
                    "potion_bottle",
                    "potion_jug",
                    "potion_barrel",
            };
        }else if (packageName.equals(ZOMBIFY_PACKAGE_NAME)) {
            // The six tiered bite and infection IDs come first, followed by the weapon products.
            // The tiers match NUM_BITE1..3 and NUM_INFECTION1..3 by name, but nothing here links
            // them.
            return new String[]{
                    "bites1",
                    "bites2",
                    "bites3",
                    "infection1",
                    "infection2",
                    "infection3",
                    "zombifypistol",
                    "zombifyshotgun",
                    "zombifymachinegun",
                    "zombifyelectrocution",
                    "zombifyflame",
                    "zombifypiranha",
                    "zombifygunpack",
            };
        }else if (packageName.equals(OLDIFY_PACKAGE_NAME)) {
            return new String[] {
                    "ultraold",
                    "oldsweat",
                    "ripvanwinkle",
                    "oldify2snow",
            };
        }else if (packageName.equals(FATIFY_PACKAGE_NAME)) {
            return new String[] {
                    "ultrafat",
                    "fatsweat",
                    "fatexplosion",
                    "fatifysnow",
            };
        }else if (packageName.equals(BALDIFY_PACKAGE_NAME)) {
            return new String[] {
                    "more_balds",
                    "bald_sweat",
            };
        }else if (packageName.equals(BEARDIFY_PACKAGE_NAME)) {
            return new String[] {
                    "all_beards",
            };
        }else if (packageName.equals(STACHEIFY_PACKAGE_NAME)) {
            return new String[] {
                    "all_staches",
            };
        }else if (packageName.equals(ROBOTIFY_PACKAGE_NAME)) {
            return new String[] {
                    "robotifymech",
            };
        }else if (packageName.equals(PRINCEIFY_PACKAGE_NAME)) {
            return new String[] {
                    "",
            };
        }else if (packageName.equals(VAMPIFY_PACKAGE_NAME)) {
            return new String[] {
                    "touchofsun",
                    "blacksmoke",
                    "explosion",
                    "tears",
            };
        }
        // Reached only when no package matched, because every matched branch returns.
        return null;
    }

    /**
     * Reverses getGenMode: it takes a mode and checks whether the package for that mode is
     * installed on the device, whichever app is running. For instance, isAppInstalled(10) checks
     * the wolfify package. A mode of -1, or any mode without a case, returns false without any
     * lookup.
     */
    public static boolean isAppInstalled(int genMode) {
        Context appContext = AppDataLoaded.context();
        switch (genMode) {
        case 13:
            return isPackageInstalled(ZOMBIFY_PACKAGE_NAME, appContext);

        case 10:
            return isPackageInstalled(WOLFIFY_PACKAGE_NAME, appContext);

        case 2:
            return isPackageInstalled(OLDIFY_PACKAGE_NAME, appContext);

        case 0:
            return isPackageInstalled(FATIFY_PACKAGE_NAME, appContext);

        case 1:
            return isPackageInstalled(BALDIFY_PACKAGE_NAME, appContext);

        case 6:
            return isPackageInstalled(BEARDIFY_PACKAGE_NAME, appContext);

        case 3:
            return isPackageInstalled(STACHEIFY_PACKAGE_NAME, appContext);

        case 15:
            return isPackageInstalled(ROBOTIFY_PACKAGE_NAME, appContext);

        case 16:
            return isPackageInstalled(PRINCEIFY_PACKAGE_NAME, appContext);

        case 5:
            return isPackageInstalled(VAMPIFY_PACKAGE_NAME, appContext);

        default:
            return false;
        }
    }

    /**
     * A successful getPackageInfo counts as installed. When the package is absent,
     * NameNotFoundException is caught, its stack trace is printed and false is returned. As a
     * result, every check for a missing app writes a trace to the log.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The returned info is thrown away; only whether the call throws decides the result.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call fetches the default SharedPreferences for the context returned by
     * AppDataLoaded.context().
     */
    public static SharedPreferences getSharedPreference() {
        return PreferenceManager.getDefaultSharedPreferences(AppDataLoaded.context());
    }
}
