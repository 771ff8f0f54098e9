/*
 * Classifies the running JVM's operating system from the "os.name" system property and its
 * processor from "os.arch". Each check reads the property afresh and keeps no cached state. The
 * combined checks (Solaris on SPARC, Linux on x86) AND one operating-system test with one
 * architecture test. Windows is matched by prefix, so any name starting with "Windows" counts;
 * every other name is matched exactly and case-sensitively. A missing property makes every check
 * return false.
 */
package telnebex.util;

public class SystemProperties {

    private static final String WINDOWS = "Windows";
    private static final String SOLARIS = "Solaris";
    private static final String SUNOS = "SunOS";
    private static final String LINUX = "Linux";

    private static final String SPARC = "sparc";

    //This is the 32-bit Intel alias
    private static final String I386 = "i386";
    private static final String X86 = "x86";
    //Both of these are the 64-bit AMD
    private static final String X86_64 = "x86_64";
    private static final String AMD64 = "amd64";


static void dbg(String msg)
{
System.out.println(SystemProperties.class.getName()+":"+msg);

}

static void err(Exception e)
{
// Prints only the exception message, not its type or stack trace, so an exception with a null
// message prints "null".
System.err.println(SystemProperties.class.getName()+":"+e.getMessage());

}


    /**
     *  Whether is a Solaris system installed on a Sparc machine
     */
    public static boolean isSolarisSparcPlatform () {
		// Both halves only read system properties and have no side effects, so their order does
		// not change the result.
		return isSparcArchitecture() && isSolarisPlatform();
    }

    /**
     *  Whether is a Linux system installed on a Intel machine
     */
    public static boolean isLinuxX86Platform () {
		// isX86Architecture also accepts the 64-bit names, so this is true on 64-bit Linux too.
		return isX86Architecture() && isLinuxPlatform();
    }

    public static boolean isWindowsPlatform () {
        String os = System.getProperty("os.name");
        	if (null != os && os.startsWith(WINDOWS))
        		return true;
        	return false;
    }

    public static boolean isUnixPlatform () {
        String os = System.getProperty("os.name");
        	// Only these three exact names count as Unix; any other Unix-like os.name value
        	// returns false.
        	if (null != os &&
        		(os.equals(SOLARIS) || os.equals(SUNOS) || os.equals(LINUX)))
        		return true;
	return false;
    }

    public static boolean isSolarisPlatform () {
        String os = System.getProperty("os.name");
        	if (null != os && (os.equals(SOLARIS) || os.equals(SUNOS)))
        		return true;
	return false;
    }

    public static boolean isSunPlatform () {
        String os = System.getProperty("os.name");
        	// Matches only the exact "SunOS" name, while isSolarisPlatform also accepts "Solaris".
        	if (null != os && os.equals(SUNOS))
        		return true;
	return false;
    }

    public static boolean isLinuxPlatform () {
        String os = System.getProperty("os.name");
        	if (null != os && os.equals(LINUX))
        		return true;
	return false;
    }

    public static boolean isSparcArchitecture () {
        String arch = System.getProperty("os.arch");
        	if (null != arch && arch.equals(SPARC))
        		return true;
	return false;
    }

    public static boolean isX86Architecture () {
        String arch = System.getProperty("os.arch");
        	if (null != arch &&
        		(arch.equals(X86) || arch.equals(I386) ||
        		 arch.equals(X86_64) || arch.equals(AMD64)))
        		return true;
	return false;
    }



}
