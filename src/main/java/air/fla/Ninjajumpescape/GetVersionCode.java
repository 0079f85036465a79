/*
 * Prints the fixed version name 1.0.0 to standard output.
 */
package air.fla.Ninjajumpescape;

public class GetVersionCode {

    public static void main(String[] args) {

        final String versionName = "1.0.0";

        System.out.println(versionName);
    }
}
