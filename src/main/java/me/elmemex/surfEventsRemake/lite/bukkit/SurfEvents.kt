/*
 * Starts the plugin: the server builds it, the constructor stores it as the shared instance, and
 * onEnable queues all setup to run after a delay of 20 server ticks. That setup runs in a fixed
 * order: it writes the default config, fills the config, menu, statistics and minigame caches,
 * registers commands and listeners, refreshes integrations and checks saved inventories. It starts
 * the recurring scheduler task last. The task's handle is kept here so that startSchedulerTask and
 * stopSchedulerTask can swap it later.
 */
package me.elmemex.surfEventsRemake.lite.bukkit

import me.elmemex.surfEventsRemake.abstractions.entities.ScheduledTaskEntity
import me.elmemex.surfEventsRemake.application.config.MainConfigSettings
import me.elmemex.surfEventsRemake.application.tasks.SchedulerTask
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitSenderAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.commands.EventCommand
import me.elmemex.surfEventsRemake.lite.bukkit.commands.EventCommandAlias
import me.elmemex.surfEventsRemake.lite.bukkit.commands.EventCommandTabCompleter
import me.elmemex.surfEventsRemake.lite.bukkit.commands.EventsCommand
import me.elmemex.surfEventsRemake.lite.bukkit.commands.SetupMapCommand
import me.elmemex.surfEventsRemake.lite.bukkit.commands.SurfEditionCommand
import me.elmemex.surfEventsRemake.lite.bukkit.commands.TeamCommand
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Integrations
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases
import me.elmemex.surfEventsRemake.lite.bukkit.listener.ChatListener
import me.elmemex.surfEventsRemake.lite.bukkit.listener.CommandListener
import me.elmemex.surfEventsRemake.lite.bukkit.listener.DisconnectionListener
import me.elmemex.surfEventsRemake.lite.bukkit.listener.InventoryCloseListener
import me.elmemex.surfEventsRemake.lite.bukkit.listener.JoinServerListener
import me.elmemex.surfEventsRemake.lite.bukkit.listener.MenuClickListener
import me.elmemex.surfEventsRemake.lite.bukkit.listener.TestListener
import me.elmemex.surfEventsRemake.lite.extra.migration.MigrateCommand

import org.bukkit.plugin.java.JavaPlugin

class SurfEvents: JavaPlugin() {
    companion object {
        /**
         * Reading this before the plugin object is constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SurfEvents
    }
    init {
        // Runs during construction, so the instance is set before onEnable and before any delayed
        // setup.
        instance = this
    }

    /**
     * Null while no scheduler task is running. The private setter means only startSchedulerTask
     * and stopSchedulerTask change it.
     */
    var schedulerTask: ScheduledTaskEntity? = null
        private set

    override fun onEnable() {
        // Nothing below runs inside onEnable itself. The whole block runs once on the main thread,
        // 20 ticks after enabling.
        this.server.scheduler.runTaskLater(this, Runnable {
            // Writes the bundled config.yml only when no config file exists yet, so existing
            // settings are kept.
            saveDefaultConfig()
            Services.loggerService.testing("Initializing plugin");
            Repositories.configRepository.cacheGameFiles()
            // The console sender, wrapped in an adapter, is the recipient of any output from the
            // reload.
            UseCases.reloadPluginUseCase(BukkitSenderAdapter(server.consoleSender))
            Repositories.menuRepository.cacheMenus()

            Repositories.statisticsRepository.setupRepository()
            UseCases.cacheAllMinigamesUseCase()
            // Commands and listeners are registered only after the caches above are filled. No
            // command or event reaches these handlers during the delay or the caching steps.
            registerCommands()
            registerEvents()
            Integrations.updateIntegrations()
            Repositories.playerSnapshotRepository.checkInventoriesSaved()
            // Started last, after every cache, command and listener is in place.
            startSchedulerTask()

        }, 20)
    }
    fun startSchedulerTask() {
        // With this option on, no task is created and schedulerTask stays null.
        if(MainConfigSettings.KEEP_RUNNING_AFTER_UNLOAD){
            Services.loggerService.error("Scheduler wasn't initialized because the option keep-running-after-unload is enabled")
            return;
        }
        // Keeps the handle returned by start so that stopSchedulerTask can cancel it.
        schedulerTask = SchedulerTask().start()
    }
    fun stopSchedulerTask() {
        // Does nothing when no task exists. Resetting to null afterwards marks the scheduler as
        // stopped.
        schedulerTask?.cancel()
        schedulerTask = null
    }
    private fun registerCommands() {
        // getCommand returns null for a command missing from plugin.yml, and the ?. then skips
        // registration without an error.
        this.getCommand("event")?.setExecutor(EventCommand())
        this.getCommand("event")?.setTabCompleter(EventCommandTabCompleter())
        this.getCommand("events")?.setExecutor(EventsCommand())
        this.getCommand("setupmap")?.setExecutor(SetupMapCommand())
        this.getCommand("surfeventsmigration")?.setExecutor(MigrateCommand())
        this.getCommand("surfedition")?.setExecutor(SurfEditionCommand())
        TeamCommand.registerTeamCommand()
        checkEventCommandAlias()
    }

    private fun registerEvents() {
        this.server.pluginManager.registerEvents(ChatListener(), this)
        this.server.pluginManager.registerEvents(MenuClickListener(), this)
        this.server.pluginManager.registerEvents(InventoryCloseListener(), this)
        this.server.pluginManager.registerEvents(DisconnectionListener(), this)
        this.server.pluginManager.registerEvents(JoinServerListener(), this)
        this.server.pluginManager.registerEvents(CommandListener(), this)
        this.server.pluginManager.registerEvents(TestListener(), this)
    }

    private fun checkEventCommandAlias() {
        // A missing key reads as "event", so the alias is skipped. A configured value such as "ev"
        // differs from "event", so the alias is registered.
        if(this.config.getString("settings.event-command", "event") != "event") {
            EventCommandAlias.registerEventCommandAlias()
            Services.loggerService.debug("Custom event command alias registered.")
        }
    }
}
