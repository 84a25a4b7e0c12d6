/*
 * Fabric entry point that queues map renders and drives them from the server tick. Every fifth
 * tick it tries to enqueue the map in each online player's hands. Jobs sit in an insertion-ordered
 * map keyed by map id, and each tick only the head job advances. A finished job's state goes into
 * a weak set of completed states; a failed job gets a retry delay measured in ticks. The
 * instantmaps command reports progress, forces a refresh that bypasses those filters, or cancels a
 * job and blocks re-queueing. All shared collections are emptied when the server stops.
 */
package bg.obrafen.instantmaps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1806;
import net.minecraft.class_2170;
import net.minecraft.class_22;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_7923;
import net.minecraft.class_9209;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InstantMaps implements ModInitializer {
	static final Logger LOG = LoggerFactory.getLogger("instant-maps");
	/**
	 * Registered once under instant_maps:render; RenderJob adds and removes this ticket on chunk
	 * positions ahead of painting.
	 */
	static final class_3230 TICKET = class_2378.method_10230(class_7923.field_55881, class_2960.method_60655("instant_maps", "render"), new class_3230(0L, 2));

	private Config config;
	/**
	 * Keyed by map id, so a map has at most one job; insertion order makes the first entry the
	 * oldest job, which tick advances alone.
	 */
	private final LinkedHashMap<Integer, RenderJob> jobs = new LinkedHashMap<>();
	/**
	 * Weak keys let states that are no longer referenced drop out without explicit removal;
	 * membership stops automatic re-queueing.
	 */
	private final Set<class_22> finished = Collections.newSetFromMap(new WeakHashMap<>());
	/**
	 * Map id to the tick count before which automatic enqueue skips that map; Long.MAX_VALUE, set
	 * by cancel, means until a refresh.
	 */
	private final Map<Integer, Long> retryAfter = new HashMap<>();
	/**
	 * Counts ticks since start or the last server stop, and drives both the retry deadlines and
	 * the 5- and 20-tick cadences.
	 */
	private long ticks;

	@Override
	public void onInitialize() {
		config = Config.load(LOG);
		ServerTickEvents.END_SERVER_TICK.register(this::tick);
		// Jobs are closed before clearing so the chunk tickets they hold are released.
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			jobs.values().forEach(RenderJob::close);
			jobs.clear();
			finished.clear();
			retryAfter.clear();
			ticks = 0;
		});
		CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> dispatcher.register(class_2170.method_9247("instantmaps")
				.executes(ctx -> status(ctx.getSource().method_9207()))
				.then(class_2170.method_9247("status").executes(ctx -> status(ctx.getSource().method_9207())))
				.then(class_2170.method_9247("refresh").executes(ctx -> {
					class_3222 player = ctx.getSource().method_9207();
					return enqueue(player, heldMap(player), true) ? 1 : 0;
				}))
				.then(class_2170.method_9247("cancel").executes(ctx -> {
					class_3222 player = ctx.getSource().method_9207();
					class_9209 id = heldMap(player).method_58694(class_9334.field_49646);
					// A cancel with no job still reaches the retry block below, so an idle map can
					// also be kept from auto-queueing.
					RenderJob job = id == null ? null : jobs.remove(id.comp_2315());
					if (job != null)
						job.close();
					// Blocks automatic re-queueing until an explicit refresh
					if (id != null)
						retryAfter.put(id.comp_2315(), Long.MAX_VALUE);
					message(player, "Instant Maps: cancelled. Use /instantmaps refresh to resume.");
					return 1;
				}))));
		LOG.info("Instant Maps ready for Minecraft 1.21.10");
	}

	/**
	 * Returns the main hand when it holds a class_1806 item, otherwise the off hand stack even if
	 * that holds none.
	 */
	private static class_1799 heldMap(class_3222 player) {
		return player.method_6047().method_7909() instanceof class_1806 ? player.method_6047() : player.method_6079();
	}

	private int status(class_3222 player) {
		class_9209 id = heldMap(player).method_58694(class_9334.field_49646);
		RenderJob job = id == null ? null : jobs.get(id.comp_2315());
		message(player, job == null ? "Instant Maps: no pending render for your held map. Queued maps: " + jobs.size() : "Instant Maps: map #" + id.comp_2315() + " = " + job.percent() + "%; queued maps: " + jobs.size());
		return 1;
	}

	/**
	 * Checks run in order: invalid, locked or wrong-dimension maps, then already queued maps, then
	 * (for automatic calls only) finished states, pending retry delays and fully coloured maps,
	 * and finally the queue limit. A successful enqueue clears any retry block and finished mark,
	 * so a refresh restarts even a completed map. The method returns true only when a job is
	 * added.
	 */
	private boolean enqueue(class_3222 player, class_1799 stack, boolean refresh) {
		class_9209 id = stack.method_58694(class_9334.field_49646);
		class_22 state = class_1806.method_8001(stack, player.method_51469());
		if (id == null || state == null || state.field_17403 || !state.field_118.equals(player.method_51469().method_27983())) {
			if (refresh)
				message(player, id == null || state == null ? "Instant Maps: hold a filled map in either hand first." : "Instant Maps: map is locked or belongs to another dimension.");
			return false;
		}
		if (jobs.containsKey(id.comp_2315()))
			return false;
		// After a failure at tick 1000, retryAfter holds 2200, so automatic calls skip the map
		// until ticks reaches 2200.
		if (!refresh && (finished.contains(state) || ticks < retryAfter.getOrDefault(id.comp_2315(), 0L)))
			return false;
		// Recording the state in finished avoids rescanning all its bytes every five ticks.
		if (!refresh && allColored(state)) {
			finished.add(state);
			return false;
		}
		if (jobs.size() >= config.maxQueuedMaps) {
			if (refresh)
				message(player, "Instant Maps: queue is full; try again later.");
			return false;
		}
		retryAfter.remove(id.comp_2315());
		finished.remove(state);
		jobs.put(id.comp_2315(), new RenderJob(player.method_51469(), state, id.comp_2315(), player.method_5667(), config));
		if (config.showProgress)
			message(player, "Instant Maps: filling map #" + id.comp_2315() + " (scale " + state.field_119 + "/4)...");
		return true;
	}

	// A map is complete when no pixel has color id 0
	private static boolean allColored(class_22 state) {
		// Shifting right by two drops the low two bits, so 0x03 yields 0 (uncoloured) and 0x04
		// yields 1.
		for (byte value : state.field_122)
			if ((Byte.toUnsignedInt(value) >>> 2) == 0)
				return false;
		return true;
	}

	private void tick(MinecraftServer server) {
		// Incrementing first makes the modulo checks fire on ticks 5, 10, … and 20, 40, ….
		ticks++;
		if (ticks % 5 == 0)
			for (class_3222 player : server.method_3760().method_14571()) {
				enqueue(player, player.method_6047(), false);
				enqueue(player, player.method_6079(), false);
			}
		if (jobs.isEmpty())
			return;
		// Only the oldest job advances each tick
		Iterator<Map.Entry<Integer, RenderJob>> iterator = jobs.entrySet().iterator();
		// jobs was just checked non-empty, so next() cannot fail here.
		RenderJob job = iterator.next().getValue();
		try {
			// The tick count is passed so the job can time out chunk loads.
			if (job.advance(ticks)) {
				job.close();
				finished.add(job.state);
				iterator.remove();
				notifyOwner(server, job, "Instant Maps: map #" + job.id + " is ready.", false);
				LOG.info("Finished map #{} at scale {}", job.id, job.state.field_119);
			} else if (config.showProgress && ticks % 20 == 0)
				notifyOwner(server, job, "Instant Maps: " + job.percent() + "%", true);
		} catch (Exception e) {
			// Any exception, including advance's lock and timeout errors, drops the job and sets a
			// 1200-tick retry delay (20 × 60, a minute at 20 ticks per second).
			job.close();
			iterator.remove();
			retryAfter.put(job.id, ticks + 20 * 60);
			LOG.error("Could not render map #{}", job.id, e);
			notifyOwner(server, job, "Instant Maps: stopped: " + e.getMessage() + ". Use /instantmaps refresh to retry.", false);
		}
	}

	private static void notifyOwner(MinecraftServer server, RenderJob job, String text, boolean actionBar) {
		// The owner is looked up by UUID on each call, so messages are skipped while the owner is
		// offline.
		class_3222 player = server.method_3760().method_14602(job.owner);
		if (player != null)
			player.method_7353(class_2561.method_43470(text), actionBar);
	}

	static void message(class_3222 player, String text) {
		player.method_7353(class_2561.method_43470(text), false);
	}
}
