/*
 * Read-only view of a command outcome: name, platform, category, reason, arguments and long result
 * code.
 */
package unnamed;

import java.util.List;

public interface CommandResult {

    public String getCommand();


    public String fromPlatform();


    public String getCategory();


    public String getReason();


    public List<String> getCommandArguments();


    public long getResultCode();
}
