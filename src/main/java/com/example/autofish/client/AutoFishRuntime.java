/*
 * Runs an automatic fishing loop on the client, one step per call to tick. Each tick it reads the
 * bobber, bite and menu state and passes those observations to a controller state machine through
 * advance. It then performs the action for the current state: find a rod, cast, wait for a bite,
 * reel, wait for the catch, or store the catch. Catches are found by diffing an inventory snapshot
 * taken at reel time against the current inventory. Those items are then moved into the nearest
 * chest, found within search radius three, through simulated container clicks. Whenever the
 * controller reports it is no longer running, the per-session fields are cleared.
 */
package com.example.autofish.client;

import com.example.autofish.config.AutoFishConfig;
import com.example.autofish.controller.AutoFishController;
import com.example.autofish.controller.AutoFishSessionStats;
import com.example.autofish.controller.AutoFishState;
import com.example.autofish.controller.AutoFishStatus;
import com.example.autofish.controller.AutoFishTickInput;
import com.example.autofish.detector.FishingBiteDetector;
import com.example.autofish.inventory.InventoryDelta;
import com.example.autofish.inventory.InventoryDeltaTracker;
import com.example.autofish.inventory.InventorySlotSnapshot;
import com.example.autofish.storage.CatchStoragePolicy;
import com.example.autofish.storage.ChestSearchPlan;
import com.example.autofish.storage.RelativeBlockOffset;
import com.example.autofish.util.DelayWindow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.random.RandomGenerator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AutoFishRuntime {
	private static final Logger LOGGER = LoggerFactory.getLogger("autofish");
	/**
	 * Radii 1 to 3 are passed in turn to ChestSearchPlan.searchOffsets when building chest
	 * candidates.
	 */
	private static final int MAX_CHEST_SEARCH_RADIUS = 3;
	/**
	 * Counted ticks without a bobber in WAIT_FOR_CATCH after which the catch is treated as
	 * resolved.
	 */
	private static final int BOBBER_REMOVAL_GRACE_TICKS = 14;
	/**
	 * Ticks after a cast during which a bobber that has not appeared yet does not trigger the
	 * safety stop in tick.
	 */
	private static final int CAST_CONFIRM_GRACE_TICKS = 12;
	private static final int CHEST_OPEN_RETRY_DELAY_TICKS = 3;
	private static final int MAX_CHEST_OPEN_ATTEMPTS = 10;
	/**
	 * Consecutive ticks the plain inventory menu must stay showing after the chest is closed
	 * before STORE reports the deposit finished.
	 */
	private static final int POST_STORE_STABLE_MENU_TICKS = 6;
	/**
	 * Window after storing in which a chest menu reappearing during CAST or WAIT_FOR_BITE is
	 * closed instead of stopping automation.
	 */
	private static final int POST_STORE_CHEST_MENU_GRACE_TICKS = 40;
	private final AutoFishController controller = new AutoFishController();
	private final AutoFishSessionStats sessionStats = new AutoFishSessionStats();
	private final FishingBiteDetector biteDetector;
	private final DelayWindow castDelay = new DelayWindow(RandomGenerator.getDefault());
	private final DelayWindow reelDelay = new DelayWindow(RandomGenerator.getDefault());
	/**
	 * Always held in normalized form, both from the constructor and from setConfig.
	 */
	private AutoFishConfig config;
	private AutoFishStatus status = new AutoFishStatus(false, AutoFishState.DISABLED);
	/**
	 * Inventory as it was just before reeling; the baseline for detecting caught items.
	 */
	private List<InventorySlotSnapshot> inventorySnapshot = List.of();
	/**
	 * Caught items still to be deposited; depositPendingItems replaces it with whatever could not
	 * be moved, so partial moves leave reduced counts.
	 */
	private List<InventoryDelta> itemsToStore = new ArrayList<>();
	private BlockPos activeChestPos;
	/**
	 * Sorted nearest first; chestCandidateIndex moves past chests that never open or accept
	 * nothing, and running off the end means no chest is left.
	 */
	private List<BlockPos> chestCandidates = List.of();
	private int chestCandidateIndex;
	private boolean lastChestFound;
	/**
	 * These flags mark that the matching DelayWindow has been scheduled, so tickDelays counts it
	 * down.
	 */
	private boolean castDelayScheduled;
	private boolean reelDelayScheduled;
	private int catchTimeoutTicks;
	private int bobberRemovedGraceTicks;
	private int castConfirmGraceTicks;
	private int chestOpenRetryTicks;
	private int chestOpenAttempts;
	private int postStoreDelayTicks;
	private int postStoreChestMenuGraceTicks;
	private boolean storeAdvancePending;
	private InteractionHand activeRodHand;
	/**
	 * Hotbar slot the rod was used from when reeling with the main hand, or -1 for the offhand;
	 * used to put a replacement rod back in the same place.
	 */
	private int activeRodHotbarSlot = -1;
	/**
	 * State at the end of the previous tick, used to notice the bobber vanishing while waiting for
	 * a bite.
	 */
	private AutoFishState previousState = AutoFishState.DISABLED;
	/**
	 * Compared by identity only, to detect a change of level.
	 */
	private Object previousLevel;

	public AutoFishRuntime(AutoFishConfig config, FishingBiteDetector biteDetector) {
		this.config = config.normalized();
		this.biteDetector = biteDetector;
	}

	/**
	 * Must run once per client tick. Delays are counted down first, so a delay scheduled by a
	 * handler starts counting on the following tick.
	 */
	public void tick(Minecraft minecraft) {
		LocalPlayer player = minecraft.player;
		this.tickDelays();
		if (player != null && minecraft.level != null && !player.isDeadOrDying()) {
			// Changing level while running disables automation. The new level is recorded so the
			// next tick does not disable again, and no action is taken this tick.
			if (this.status.running() && this.previousLevel != null && this.previousLevel != minecraft.level) {
				this.disable();
				this.previousLevel = minecraft.level;
				return;
			}

			this.previousLevel = minecraft.level;
			boolean bobberPresent = player.fishing != null;
			this.startAutomationIfNeeded(player, bobberPresent);
			boolean biteDetected = bobberPresent && this.biteDetector.detectBite(player);
			// Any open menu other than the player inventory is unexpected, except in STORE, where
			// the chest menu is the point.
			boolean unexpectedMenu = !this.hasExpectedMenu(player);
			boolean playerUsingItem = player.isUsingItem();
			boolean stopAction = unexpectedMenu || playerUsingItem;
			// Closing a stale chest menu uses up the tick, so the unexpected-menu check does not
			// also fire a safety stop for it.
			if (this.isStalePostStoreChestMenu(player)) {
				player.closeContainer();
				this.previousState = this.status.state();
				return;
			}

			// The bobber vanished, or never came within the cast grace, while waiting for a bite
			// without a reel having been scheduled.
			if (this.status.running() && this.previousState == AutoFishState.WAIT_FOR_BITE && !bobberPresent && !this.reelDelayScheduled && this.castConfirmGraceTicks <= 0) {
				stopAction = true;
			}

			// Passes a safety stop to the controller with rodAvailable false and returns without
			// running any state handler.
			if (stopAction) {
				this.advance(false, bobberPresent, biteDetected, false, false, false, true);
				this.previousState = this.status.state();
				return;
			}

			switch (this.status.state()) {
				case FIND_ROD -> this.handleFindRod(player, bobberPresent, biteDetected);
				case CAST -> this.handleCast(minecraft, player, bobberPresent, biteDetected);
				case WAIT_FOR_BITE -> this.handleWaitForBite(player, bobberPresent, biteDetected);
				case REEL -> this.handleReel(minecraft, player, bobberPresent);
				case WAIT_FOR_CATCH -> this.handleWaitForCatch(minecraft, player, bobberPresent, biteDetected);
				case STORE -> this.handleStore(minecraft, player, bobberPresent, biteDetected);
				case DISABLED -> {
				}
			}

			this.previousState = this.status.state();
		} else {
			// Reached when there is no player or level, or the player is dying.
			this.disable();
		}
	}

	public AutoFishStatus status() {
		return this.status;
	}

	public AutoFishSessionStats sessionStats() {
		return this.sessionStats;
	}

	public AutoFishConfig config() {
		return this.config;
	}

	public void setConfig(AutoFishConfig config) {
		this.config = config.normalized();
	}

	public boolean chestFound() {
		return this.lastChestFound;
	}

	private void handleFindRod(LocalPlayer player, boolean bobberPresent, boolean biteDetected) {
		// The result of preparing a rod serves both as rod availability and, when false, as the
		// safety-stop flag.
		boolean hasRod = ClientRodLocator.prepareFishingRod(player);
		this.advance(hasRod, bobberPresent, biteDetected, false, false, false, !hasRod);
	}

	/**
	 * Works in two phases across ticks: the first call draws a random delay between the configured
	 * minimum and maximum, and later calls wait until it is ready before using the rod.
	 */
	private void handleCast(Minecraft minecraft, LocalPlayer player, boolean bobberPresent, boolean biteDetected) {
		if (!this.castDelayScheduled) {
			this.castDelay.schedule(this.config.minimumCastDelayTicks(), this.config.maximumCastDelayTicks());
			this.castDelayScheduled = true;
		} else if (this.castDelay.ready()) {
			InteractionHand hand = this.currentRodHand(player);
			if (hand != null && minecraft.gameMode != null) {
				minecraft.gameMode.useItem(player, hand);
				// Gives WAIT_FOR_BITE a grace period because the bobber entity may not exist yet
				// on the tick after casting.
				this.castConfirmGraceTicks = CAST_CONFIRM_GRACE_TICKS;
				this.castDelayScheduled = false;
				// The bobber is read again after useItem rather than reusing the value from the
				// start of the tick.
				this.advance(true, player.fishing != null, false, false, false, false, false);
			} else {
				this.advance(false, bobberPresent, biteDetected, false, false, false, true);
			}
		}
	}

	/**
	 * Once the bobber is seen, the cast grace is zeroed, so a later disappearance triggers the
	 * stop in tick at once. Until then the grace counts down, for example 12 ticks without a
	 * bobber.
	 */
	private void handleWaitForBite(LocalPlayer player, boolean bobberPresent, boolean biteDetected) {
		if (bobberPresent) {
			this.castConfirmGraceTicks = 0;
		} else if (this.castConfirmGraceTicks > 0) {
			this.castConfirmGraceTicks--;
		}

		// The rod is re-prepared only when neither hand already holds one.
		boolean hasRod = ClientRodLocator.hasRodInHand(player) || ClientRodLocator.prepareFishingRod(player);
		if (!hasRod) {
			this.advance(false, bobberPresent, biteDetected, false, false, false, true);
		} else {
			// The reel delay is drawn once per bite. The bite must still be detected when it
			// expires, or nothing reels, and a bite that ends first drops its delay.
			if (!biteDetected) {
				this.reelDelayScheduled = false;
			}

			if (biteDetected && !this.reelDelayScheduled) {
				this.reelDelay.schedule(this.config.minimumReelDelayTicks(), this.config.maximumReelDelayTicks());
				this.reelDelayScheduled = true;
			}

			if (biteDetected && this.reelDelayScheduled && this.reelDelay.ready()) {
				this.reelDelayScheduled = false;
				this.advance(true, bobberPresent, true, false, false, false, false);
			}

		}
	}

	/**
	 * The snapshot must be taken before useItem, because reeling is what adds the catch to the
	 * inventory.
	 */
	private void handleReel(Minecraft minecraft, LocalPlayer player, boolean bobberPresent) {
		InteractionHand hand = this.currentRodHand(player);
		if (hand != null && minecraft.gameMode != null) {
			this.inventorySnapshot = this.captureInventory(player.getInventory());
			this.activeRodHand = hand;
			this.activeRodHotbarSlot = hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : -1;
			minecraft.gameMode.useItem(player, hand);
			// Up to 40 unresolved ticks in WAIT_FOR_CATCH before the catch resolves by timeout.
			this.catchTimeoutTicks = 40;
			this.bobberRemovedGraceTicks = 0;
			this.itemsToStore = new ArrayList<>();
			this.activeChestPos = null;
			this.advance(true, player.fishing != null, false, false, false, false, false);
		} else {
			this.advance(false, bobberPresent, false, false, false, false, true);
		}
	}

	/**
	 * The catch resolves on the first of three things: new items appear, the timeout reaches zero,
	 * or the bobber has been missing for 14 counted ticks. With a 40-tick timeout decremented once
	 * per unresolved tick, it resolves after at most 40 unresolved ticks.
	 */
	private void handleWaitForCatch(Minecraft minecraft, LocalPlayer player, boolean bobberPresent, boolean biteDetected) {
		List<InventoryDelta> deltas = InventoryDeltaTracker.findNewItems(this.inventorySnapshot, this.captureInventory(player.getInventory()));
		boolean bobberRemovedConfirmed = !bobberPresent && this.bobberRemovedGraceTicks >= BOBBER_REMOVAL_GRACE_TICKS;
		boolean resolved = !deltas.isEmpty() || this.catchTimeoutTicks <= 0 || bobberRemovedConfirmed;
		if (!resolved) {
			this.catchTimeoutTicks--;
			if (!bobberPresent) {
				this.bobberRemovedGraceTicks++;
			}

		} else {
			this.replaceBrokenActiveRod(minecraft, player);
			// Recompute after a possible rod swap so the moved rod is not treated as a catch.
			List<InventoryDelta> stableDeltas = InventoryDeltaTracker.findNewItems(this.inventorySnapshot, this.captureInventory(player.getInventory()));
			this.itemsToStore = new ArrayList<>(CatchStoragePolicy.itemsForChest(stableDeltas));
			// A catch is counted from the deltas found before any rod swap; a resolution by
			// timeout or by bobber loss alone is not counted.
			if (!deltas.isEmpty()) {
				this.sessionStats.recordCatch();
			}

			this.advance(ClientRodLocator.hasRodInHand(player), bobberPresent, biteDetected, true, false, false, false);
		}
	}

	/**
	 * Runs over many ticks in three phases: settle after a deposit, choose a chest candidate, then
	 * open the chest and deposit into it.
	 */
	private void handleStore(Minecraft minecraft, LocalPlayer player, boolean bobberPresent, boolean biteDetected) {
		// After a deposit, any menu that shows is closed, and each time that happens the settle
		// counter starts again. Only after 6 straight ticks of the plain inventory menu does it
		// advance with depositFinished and start the post-store grace.
		if (this.storeAdvancePending) {
			if (player.containerMenu != player.inventoryMenu) {
				player.closeContainer();
				this.postStoreDelayTicks = 0;
			} else {
				this.postStoreDelayTicks++;
				if (this.postStoreDelayTicks < POST_STORE_STABLE_MENU_TICKS) {
					return;
				}

				this.storeAdvancePending = false;
				this.activeChestPos = null;
				this.chestCandidates = List.of();
				this.chestCandidateIndex = 0;
				this.chestOpenRetryTicks = 0;
				this.postStoreDelayTicks = 0;
				this.advance(ClientRodLocator.hasRodInHand(player), bobberPresent, biteDetected, false, false, true, false);
				this.postStoreChestMenuGraceTicks = POST_STORE_CHEST_MENU_GRACE_TICKS;
			}

			return;
		}

		// With nothing worth storing, the deposit is reported finished at once and no chest is
		// searched.
		if (this.itemsToStore.isEmpty()) {
			this.activeChestPos = null;
			this.chestCandidates = List.of();
			this.chestCandidateIndex = 0;
			this.chestOpenRetryTicks = 0;
			this.postStoreDelayTicks = 0;
			this.advance(ClientRodLocator.hasRodInHand(player), bobberPresent, biteDetected, false, false, true, false);
		} else {
			if (this.activeChestPos == null) {
				// Candidates are built once per store attempt and kept while the index walks
				// through them.
				if (this.chestCandidates.isEmpty()) {
					this.chestCandidates = this.buildChestCandidates(player);
					this.chestCandidateIndex = 0;
				}

				if (this.chestCandidateIndex >= this.chestCandidates.size()) {
					this.activeChestPos = null;
				} else {
					this.activeChestPos = this.chestCandidates.get(this.chestCandidateIndex);
				}

				this.chestOpenAttempts = 0;

				this.lastChestFound = this.activeChestPos != null;
				// Every candidate has been used up, or none exists. The failure is counted and the
				// deposit is reported finished with chestFound false.
				if (!this.lastChestFound) {
					this.sessionStats.recordFailedDeposit();
					this.chestCandidates = List.of();
					this.chestCandidateIndex = 0;
					this.advance(ClientRodLocator.hasRodInHand(player), bobberPresent, biteDetected, false, false, true, false);
					return;
				}
			}

			// The chest is not open yet. With a retry delay of 3, the chest is right-clicked at
			// most once every 4 ticks until a menu appears, and after MAX_CHEST_OPEN_ATTEMPTS
			// clicks without one the next candidate is tried.
			if (player.containerMenu == player.inventoryMenu) {
				// Without a game mode no click can be sent, so the deposit is abandoned as failed.
				if (minecraft.gameMode == null) {
					this.sessionStats.recordFailedDeposit();
					this.advance(ClientRodLocator.hasRodInHand(player), bobberPresent, biteDetected, false, true, true, false);
				} else if (this.chestOpenRetryTicks > 0) {
					this.chestOpenRetryTicks--;
				} else if (this.chestOpenAttempts >= MAX_CHEST_OPEN_ATTEMPTS) {
					this.chestCandidateIndex++;
					this.activeChestPos = null;
				} else {
					BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(this.activeChestPos), Direction.UP, this.activeChestPos, false);
					minecraft.gameMode.useItemOn(player, InteractionHand.MAIN_HAND, hit);
					this.chestOpenRetryTicks = CHEST_OPEN_RETRY_DELAY_TICKS;
					this.chestOpenAttempts++;
				}
			} else {
				// A menu is open, so the chest has opened: deposit, then close it.
				this.chestOpenRetryTicks = 0;
				int moved = this.depositPendingItems(minecraft, player);
				if (moved > 0) {
					this.sessionStats.recordItemsStored(moved);
				}

				player.closeContainer();
				// The outcome is decided only once the client is back on the inventory menu.
				if (player.containerMenu == player.inventoryMenu) {
					// Nothing fit into this chest; try the next candidate.
					if (!this.itemsToStore.isEmpty() && moved == 0) {
						this.chestCandidateIndex++;
						this.activeChestPos = null;
						this.postStoreDelayTicks = 0;
						return;
					}

					// Some items were moved but others remain; this still counts as a failed
					// deposit, but the store finishes.
					if (!this.itemsToStore.isEmpty()) {
						this.sessionStats.recordFailedDeposit();
					}

					this.storeAdvancePending = true;
					this.postStoreDelayTicks = 0;
					return;
				}
			}

		}
	}

	/**
	 * For each pending delta, finds the menu slot that shows its inventory index. If the slot
	 * holds exactly the caught count of that item, the whole stack is quick-moved, and the amount
	 * moved is measured from what left the slot. Otherwise the slot also holds items the player
	 * already had, and moveExactCount moves only the caught part. Deltas whose slot is missing or
	 * now holds another item stay pending.
	 */
	private int depositPendingItems(Minecraft minecraft, LocalPlayer player) {
		if (minecraft.gameMode == null) {
			return 0;
		} else {
			AbstractContainerMenu menu = player.containerMenu;
			Inventory inventory = player.getInventory();
			int moved = 0;
			List<InventoryDelta> remaining = new ArrayList<>();

			for (InventoryDelta delta : this.itemsToStore) {
				int menuSlot = this.findPlayerMenuSlot(menu, inventory, delta.slotIndex());
				if (menuSlot < 0) {
					remaining.add(delta);
				} else {
					Slot slot = menu.getSlot(menuSlot);
					ItemStack stack = slot.getItem();
					if (!stack.isEmpty() && this.itemId(stack).equals(delta.itemId())) {
						if (stack.getCount() == delta.count()) {
							this.clickMenu(minecraft, player, menuSlot, ClickAction.PRIMARY, ContainerInput.QUICK_MOVE);
							int movedNow = Math.max(0, delta.count() - menu.getSlot(menuSlot).getItem().getCount());
							moved += movedNow;
							if (movedNow < delta.count()) {
								remaining.add(new InventoryDelta(delta.slotIndex(), delta.itemId(), delta.count() - movedNow));
							}
						} else {
							// For example, 10 cod in the slot with 3 caught gives 7 pre-existing;
							// a delta larger than the stack gives 0.
							int preExistingCount = Math.max(0, stack.getCount() - delta.count());
							int movedNow = this.moveExactCount(minecraft, player, menuSlot, preExistingCount);
							moved += movedNow;
							if (movedNow < delta.count()) {
								remaining.add(new InventoryDelta(delta.slotIndex(), delta.itemId(), delta.count() - movedNow));
							}
						}
					} else {
						remaining.add(delta);
					}
				}
			}

			this.itemsToStore = remaining;
			return moved;
		}
	}

	/**
	 * Picks up the whole stack, then right-clicks the source slot preExistingCount times to drop
	 * one item back per click, leaving only the caught items on the cursor. Those are clicked onto
	 * chest slots until the cursor is empty, no target remains, or a click moves nothing. Any
	 * leftover goes back to the source slot. For example, with 10 cod and 7 pre-existing, 3 are
	 * carried. If 1 does not fit, the source ends at 8, so the method returns 3 - (8 - 7) = 2.
	 */
	private int moveExactCount(Minecraft minecraft, LocalPlayer player, int sourceSlot, int preExistingCount) {
		AbstractContainerMenu menu = player.containerMenu;
		this.clickMenu(minecraft, player, sourceSlot, ClickAction.PRIMARY, ContainerInput.PICKUP);
		// The pickup did not put anything on the cursor, so nothing was moved.
		if (menu.getCarried().isEmpty()) {
			return 0;
		} else {
			// Put the items that were already in the slot back one by one, keeping only the caught ones on the cursor.
			for (int i = 0; i < preExistingCount; ++i) {
				this.clickMenu(minecraft, player, sourceSlot, ClickAction.SECONDARY, ContainerInput.PICKUP);
			}

			int caughtCount = menu.getCarried().getCount();

			while (!menu.getCarried().isEmpty()) {
				int target = this.findChestTargetSlot(menu, player.getInventory(), menu.getCarried());
				if (target < 0) {
					break;
				}

				int before = menu.getCarried().getCount();
				this.clickMenu(minecraft, player, target, ClickAction.PRIMARY, ContainerInput.PICKUP);
				if (!menu.getCarried().isEmpty() && menu.getCarried().getCount() >= before) {
					break;
				}
			}

			if (!menu.getCarried().isEmpty()) {
				this.clickMenu(minecraft, player, sourceSlot, ClickAction.PRIMARY, ContainerInput.PICKUP);
			}

			return caughtCount - Math.min(caughtCount, menu.getSlot(sourceSlot).getItem().getCount() - preExistingCount);
		}
	}

	private void clickMenu(Minecraft minecraft, LocalPlayer player, int slot, ClickAction action, ContainerInput input) {
		if (minecraft.gameMode != null) {
			// Button 0 is sent for a primary click and 1 for a secondary click; with no game mode
			// the click is silently skipped.
			minecraft.gameMode.handleContainerInput(player.containerMenu.containerId, slot, action == ClickAction.PRIMARY ? 0 : 1, input, player);
		}
	}

	/**
	 * Maps an inventory index to the index of the menu slot showing it, by container identity.
	 * Returns -1 when the open menu does not show that slot.
	 */
	private int findPlayerMenuSlot(AbstractContainerMenu menu, Inventory inventory, int inventoryIndex) {
		for (int i = 0; i < menu.slots.size(); ++i) {
			Slot slot = menu.slots.get(i);
			if (slot.container == inventory && slot.getContainerSlot() == inventoryIndex) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Looks only at slots not belonging to the player inventory. A partial stack of the same item
	 * wins over an empty slot, otherwise the first empty slot is used, and -1 means the chest has
	 * no room. Items are matched by item type only.
	 */
	private int findChestTargetSlot(AbstractContainerMenu menu, Inventory inventory, ItemStack source) {
		int empty = -1;

		for (int i = 0; i < menu.slots.size(); ++i) {
			Slot slot = menu.slots.get(i);
			if (slot.container != inventory) {
				ItemStack stack = slot.getItem();
				if (!stack.isEmpty() && stack.getItem() == source.getItem() && stack.getCount() < slot.getMaxStackSize(stack)) {
					return i;
				}

				if (empty < 0 && stack.isEmpty()) {
					empty = i;
				}
			}
		}

		return empty;
	}

	/**
	 * After a catch, if the slot the rod was used from no longer holds a rod, the first other rod
	 * in the inventory is swapped into it. For a swap, the button argument is the target slot
	 * index. This happens only while the plain inventory menu is open.
	 */
	private void replaceBrokenActiveRod(Minecraft minecraft, LocalPlayer player) {
		if (this.activeRodHand == null || minecraft.gameMode == null) {
			return;
		}

		Inventory inventory = player.getInventory();
		// Inventory slot 40 is the offhand.
		int targetSlot = this.activeRodHand == InteractionHand.MAIN_HAND ? this.activeRodHotbarSlot : 40;
		if (targetSlot >= 0 && targetSlot < inventory.getContainerSize()) {
			if (!ClientRodLocator.isRod(inventory.getItem(targetSlot))) {
				int replacementSlot = this.findReplacementRodSlot(inventory, targetSlot);
				if (replacementSlot >= 0 && player.containerMenu == player.inventoryMenu) {
					int replacementMenuSlot = this.findPlayerMenuSlot(player.inventoryMenu, inventory, replacementSlot);
					if (replacementMenuSlot < 0) {
						return;
					}

					minecraft.gameMode.handleContainerInput(player.inventoryMenu.containerId, replacementMenuSlot, targetSlot, ContainerInput.SWAP, player);
					if (this.activeRodHand == InteractionHand.MAIN_HAND) {
						// Reselects the original hotbar slot so the rod is in the main hand again.
						inventory.setSelectedSlot(this.activeRodHotbarSlot);
					}

					LOGGER.info("[AutoFish2Chest] Replaced broken {} rod from inventory slot {} into slot {}", this.activeRodHand, replacementSlot, targetSlot);
				}
			}
		}
	}

	/**
	 * Scans all container slots in ascending order and returns the first rod outside the excluded
	 * slot, or -1.
	 */
	private int findReplacementRodSlot(Inventory inventory, int excludedSlot) {
		for (int slot = 0; slot < inventory.getContainerSize(); ++slot) {
			if (slot != excludedSlot && ClientRodLocator.isRod(inventory.getItem(slot))) {
				return slot;
			}
		}

		return -1;
	}

	private List<InventorySlotSnapshot> captureInventory(Inventory inventory) {
		List<InventorySlotSnapshot> items = new ArrayList<>();

		// Only inventory indexes 0 to 35 are recorded, and empty slots are left out, so anything
		// at index 36 or above is never treated as a catch.
		for (int slot = 0; slot < Math.min(36, inventory.getContainerSize()); ++slot) {
			ItemStack stack = inventory.getItem(slot);
			if (!stack.isEmpty()) {
				items.add(new InventorySlotSnapshot(slot, this.itemId(stack), stack.getCount()));
			}
		}

		return items;
	}

	/**
	 * Builds candidates for radius 1 through 3 and sorts them by squared distance from the
	 * player's exact position to each chest's center. The order counter advances for every offset
	 * checked, not just for chests, so equal distances keep search-plan order.
	 */
	private List<BlockPos> buildChestCandidates(LocalPlayer player) {
		BlockPos start = player.blockPosition();
		Vec3 from = player.position();
		List<ChestCandidate> candidates = new ArrayList<>();
		int order = 0;

		for (int radius = 1; radius <= MAX_CHEST_SEARCH_RADIUS; ++radius) {
			for (RelativeBlockOffset offset : ChestSearchPlan.searchOffsets(radius)) {
				BlockPos pos = start.offset(offset.x(), offset.y(), offset.z());
				if (this.isValidChest(pos, player)) {
					candidates.add(new ChestCandidate(pos, from.distanceToSqr(Vec3.atCenterOf(pos)), order));
				}

				++order;
			}
		}

		if (candidates.isEmpty()) {
			return List.of();
		} else {
			candidates.sort(Comparator.comparingDouble(ChestCandidate::distanceSquared).thenComparingInt(ChestCandidate::order));
			List<BlockPos> result = new ArrayList<>(candidates.size());

			for (ChestCandidate candidate : candidates) {
				result.add(candidate.pos());
			}

			return result;
		}
	}

	/**
	 * Requires both a chest block entity and a block that is a plain or trapped chest.
	 */
	private boolean isValidChest(BlockPos pos, LocalPlayer player) {
		if (!(player.level().getBlockEntity(pos) instanceof ChestBlockEntity)) {
			return false;
		} else {
			return player.level().getBlockState(pos).getBlock() == Blocks.CHEST
					|| player.level().getBlockState(pos).getBlock() == Blocks.TRAPPED_CHEST;
		}
	}

	/**
	 * Automation only starts from a cast the player made by hand: it must not be running, a bobber
	 * must exist, and a rod must be held.
	 */
	private void startAutomationIfNeeded(LocalPlayer player, boolean bobberPresent) {
		if (!this.status.running() && bobberPresent && this.currentRodHand(player) != null) {
			this.status = this.controller.enableFromActiveCast();
			this.sessionStats.start();
			this.previousState = this.status.state();
		}
	}

	/**
	 * The main hand is preferred when both hands hold a rod.
	 */
	private InteractionHand currentRodHand(LocalPlayer player) {
		if (ClientRodLocator.isRod(player.getMainHandItem())) {
			return InteractionHand.MAIN_HAND;
		} else {
			return ClientRodLocator.isRod(player.getOffhandItem()) ? InteractionHand.OFF_HAND : null;
		}
	}

	/**
	 * Gives the registry key as text, the same form compared against InventoryDelta item ids.
	 */
	private String itemId(ItemStack stack) {
		return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
	}

	private boolean hasExpectedMenu(LocalPlayer player) {
		return player.containerMenu == player.inventoryMenu || this.status.state() == AutoFishState.STORE;
	}

	/**
	 * True only during the post-store grace, in CAST or WAIT_FOR_BITE, while a chest menu is
	 * showing.
	 */
	private boolean isStalePostStoreChestMenu(LocalPlayer player) {
		return this.postStoreChestMenuGraceTicks > 0
				&& (this.status.state() == AutoFishState.CAST || this.status.state() == AutoFishState.WAIT_FOR_BITE)
				&& player.containerMenu instanceof ChestMenu;
	}

	/**
	 * The post-store grace counts down every tick whatever the state; each delay window ticks only
	 * while scheduled.
	 */
	private void tickDelays() {
		if (this.postStoreChestMenuGraceTicks > 0) {
			--this.postStoreChestMenuGraceTicks;
		}

		if (this.castDelayScheduled) {
			this.castDelay.tick();
		}

		if (this.reelDelayScheduled) {
			this.reelDelay.tick();
		}

	}

	/**
	 * Packs one tick's observations for the controller. When the controller reports it has
	 * stopped, the session stats stop and the catch, chest and delay bookkeeping is reset.
	 */
	private void advance(boolean rodAvailable, boolean bobberPresent, boolean biteDetected, boolean catchResolved, boolean chestFound, boolean depositFinished, boolean safetyStopTriggered) {
		this.status = this.controller.tick(new AutoFishTickInput(rodAvailable, bobberPresent, biteDetected, catchResolved, chestFound, depositFinished, safetyStopTriggered));
		if (!this.status.running()) {
			this.sessionStats.stop();
			this.clearEphemeralState();
		}

	}

	/**
	 * Unlike the stop path through advance, this also clears the chest-found flag reported by
	 * chestFound.
	 */
	private void disable() {
		this.status = this.controller.disable();
		this.sessionStats.stop();
		this.clearEphemeralState();
		this.previousState = this.status.state();
		this.lastChestFound = false;
	}

	/**
	 * Resets the catch, chest, delay and rod-tracking fields so the next session does not inherit
	 * them.
	 */
	private void clearEphemeralState() {
		this.inventorySnapshot = List.of();
		this.itemsToStore = new ArrayList<>();
		this.activeChestPos = null;
		this.chestCandidates = List.of();
		this.chestCandidateIndex = 0;
		this.castDelayScheduled = false;
		this.reelDelayScheduled = false;
		this.catchTimeoutTicks = 0;
		this.bobberRemovedGraceTicks = 0;
		this.postStoreDelayTicks = 0;
		this.postStoreChestMenuGraceTicks = 0;
		this.storeAdvancePending = false;
		this.activeRodHand = null;
		this.activeRodHotbarSlot = -1;
	}

	/**
	 * The order field breaks ties between equally distant chests.
	 */
	private record ChestCandidate(BlockPos pos, double distanceSquared, int order) {
	}
}
