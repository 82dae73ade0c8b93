// Stand-in console host: boots the stand-in Server, loads a plug-in jar and reads console lines from stdin.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main {
    private static final Pattern PLAYER_CMD = Pattern.compile("^(\\w{1,16}):\\s*(.+)$");

    /** Stand-in "Vault" and "PlaceholderAPI" plug-ins (nothing inside; their presence is what counts). */
    public static final class Vault extends JavaPlugin {}
    public static final class PlaceholderApi extends JavaPlugin {}

    /** Vault economy provider keeping balances in a map. */
    public static final class MapEconomy implements Economy {
        /**
         * Balances live only in this map, so any player not yet paid starts at zero, because
         * getBalance falls back to 0.0. All balances are lost when the process exits, and there
         * are no account-creation or storage steps such as a real economy plug-in behind Vault
         * provides.
         */
        private final Map<UUID, Double> balances = new HashMap<>();
        @Override public boolean isEnabled() { return true; }
        @Override public String getName() { return "StandInEconomy"; }
        /**
         * Always formats with a dollar sign and two decimals in the root locale, so 1234.5 gives
         * "$1234.50"; a real provider formats by its own currency settings.
         */
        @Override public String format(double amount) { return String.format(Locale.ROOT, "$%.2f", amount); }
        @Override public synchronized double getBalance(Player p) { return balances.getOrDefault(p.getUniqueId(), 0.0); }
        @Override public boolean has(Player p, double amount) { return getBalance(p) >= amount; }
        @Override public synchronized EconomyResponse withdrawPlayer(Player p, double amount) {
            double b = getBalance(p);
            if (amount < 0 || b < amount) return new EconomyResponse(amount, b, EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
            balances.put(p.getUniqueId(), b - amount);
            return new EconomyResponse(amount, b - amount, EconomyResponse.ResponseType.SUCCESS, null);
        }
        @Override public synchronized EconomyResponse depositPlayer(Player p, double amount) {
            if (amount < 0) return new EconomyResponse(amount, getBalance(p), EconomyResponse.ResponseType.FAILURE, "Cannot deposit negative funds");
            balances.put(p.getUniqueId(), getBalance(p) + amount);
            return new EconomyResponse(amount, getBalance(p), EconomyResponse.ResponseType.SUCCESS, null);
        }
    }

    private Main() {}

    /** Puts enabled "Vault" (with a MapEconomy registered for Economy) and "PlaceholderAPI" into the server's plug-in registry. */
    public static void addStandinPlugins(Server server) {
        PluginManager pm = server.getPluginManager();
        JavaPlugin vault = add(server, Vault.class, "Vault", "1.7.3-standin");
        JavaPlugin papi = add(server, PlaceholderApi.class, "PlaceholderAPI", "2.11.6-standin");
        pm.enablePlugin(vault);
        pm.enablePlugin(papi);
        server.getServicesManager().register(Economy.class, new MapEconomy(), vault, ServicePriority.Normal);
    }

    private static JavaPlugin add(Server server, Class<? extends JavaPlugin> type, String name, String version) {
        try {
            JavaPlugin p = JavaPlugin.create(type, server, new PluginDescriptionFile(name, version, type.getName()), new File(server.getPluginsFolder(), name), null, Main.class.getClassLoader());
            server.getPluginManager().addPlugin(p);
            return p;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null)
            System.setProperty("java.util.logging.SimpleFormatter.format", "[%1$tT %4$s] %5$s%6$s%n");
        if (args.length < 1) {
            System.err.println("usage: java standin.Main PLUGIN.jar [DATA_DIR (default ./run)]");
            System.exit(2);
        }
        Server server = new Server(new File(args.length > 1 ? args[1] : "run"));
        LicenseServer licence = LicenseServer.start(0);
        System.out.println("Licence server stand-in (always refuses): " + licence.url() + "  (point premium.api-url at it if wanted)");
        addStandinPlugins(server);
        try {
            server.enablePlugin(server.loadPlugin(new File(args[0])));
        } catch (Exception e) {
            System.out.println("Could not load " + args[0] + ": " + e);
            e.printStackTrace(System.out);
            licence.stop();
            System.exit(1);
        }
        System.out.println("Ready. Lines: <console command> | join NAME | quit NAME | op NAME | NAME: <command> | tick N | stop");

        Map<UUID, Integer> shown = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("stop")) break;
            try {
                handle(server, line);
            } catch (Exception e) {
                System.out.println("Error: " + e);
                e.printStackTrace(System.out);
            }
            for (Player p : server.getOnlinePlayers()) {
                List<String> msgs = p.getMessages();
                for (int i = shown.getOrDefault(p.getUniqueId(), 0); i < msgs.size(); i++)
                    System.out.println("[to " + p.getName() + "] " + ChatColor.stripColor(msgs.get(i)));
                shown.put(p.getUniqueId(), msgs.size());
            }
        }
        server.shutdown();
        licence.stop();
        System.out.println("Stopped.");
        System.exit(0);
    }

    private static void handle(Server server, String line) {
        String[] w = line.split("\\s+");
        Matcher m = PLAYER_CMD.matcher(line);
        if (w.length == 2 && w[0].equals("join")) {
            server.joinPlayer(w[1]);
        } else if (w.length == 2 && w[0].equals("quit")) {
            Player p = server.getPlayerExact(w[1]);
            if (p == null) System.out.println("No such player online: " + w[1]); else server.quitPlayer(p);
        } else if (w.length == 2 && w[0].equals("op")) {
            Player p = server.getPlayerExact(w[1]);
            if (p == null) System.out.println("No such player online: " + w[1]);
            else { p.setOp(true); System.out.println("Made " + p.getName() + " a server operator"); }
        } else if (w.length == 2 && w[0].equals("tick")) {
            server.tick(Integer.parseInt(w[1]));
        } else if (m.matches()) {
            Player p = server.getPlayerExact(m.group(1));
            if (p == null) System.out.println("No such player online: " + m.group(1)); else server.dispatchCommand(p, m.group(2));
        } else {
            server.dispatchCommand(server.getConsoleSender(), line);
        }
    }
}
