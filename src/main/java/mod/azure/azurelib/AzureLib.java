/* The library mod's shared constants: its logger. */
package mod.azure.azurelib;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class AzureLib {

    public static final Logger LOGGER = LogManager.getLogger("azurelib");

    private AzureLib() {}
}
