package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.security.identity.IdentityCredential;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import androidx.core.util.Pools;

import expo.modules.filesystem.legacy.DownloadOptionsLegacy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import kotlin.Lazy;

// One class that plays several unrelated roles; "kind" selects the role and the
// four object slots change their meaning with it. The offline downloader (kind 24) was moved
// into ResumableDownloader.
public final class MultiRoleStore
    implements
        CacheIndexStorage,
        AnnotationMemberVisitor,
        AnnotationArgumentVisitor,
        AnnotationArrayVisitor,
        CacheKeyFactory,
        SubtitleParser,
        HttpCallback,
        SecondaryContract,
        ClassDataFinder {
    /**
     * Column order for the cache index query; load reads the cursor by position (0 as int id, 1 as
     * string key, 2 as metadata blob), so reordering this array breaks load.
     */
    public static final String[] COLUMNS;
    /**
     * Shared instance placed in the secondary slot of every loader registry built by the
     * single-handler constructor.
     */
    public static final MultiLoaderFactory DEFAULT_RETRY_POLICY;
    /**
     * Returned by findModelLoader when nothing new could be built only because the matching work
     * was already in progress, so a re-entrant lookup gets a result instead of an exception.
     */
    public static final KindedLoader EMPTY_RESULT;

    /**
     * Only visitEnd switches on this value (3, 8, anything else); every other method assumes the
     * instance was built by the constructor its slots need.
     */
    public int kind;
    /**
     * Each of the four slots has a different type per role; read the constructor for the role
     * before changing any cast.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;

    /**
     * Builds a lookup structure from emoji metadata: secondary gets two chars per entry and
     * tertiary is the root node. Vector lengths are read as in a FlatBuffers table: fieldOffset
     * returns 0 for an absent field, otherwise position plus offset locates a relative pointer to
     * the vector, whose first int is its length. For example offset 8 at position 100 gives 108;
     * an int 20 stored at 108 gives a vector start of 128, and the int at 128 is the length.
     */
    public MultiRoleStore(Typeface typeface, EmojiMetadataList metadataList) {
        this.kind = 21;
        this.quaternary = typeface;
        this.primary = metadataList;
        this.tertiary = new EmojiNode(1024);
        int listOffset = metadataList.fieldOffset(6);
        int listLength;
        if (listOffset != 0) {
            int vectorPosition = listOffset + metadataList.position;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(vectorPosition) + vectorPosition;
            listLength = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            listLength = 0;
        }
        // Two chars per entry because Character.toChars writes either one char or a surrogate
        // pair; the fixed stride keeps entry i at index i*2 either way.
        this.secondary = new char[listLength * 2];
        int countOffset = metadataList.fieldOffset(6);
        int count;
        if (countOffset != 0) {
            int vectorPosition = countOffset + metadataList.position;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(vectorPosition) + vectorPosition;
            count = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            EmojiEntry entry = new EmojiEntry(this, i);
            EmojiMetadataItem item = entry.getItem();
            int idOffset = item.fieldOffset(4);
            // Writes the entry's id field (field 4, or 0 when absent) as a code point into the
            // shared char array at this entry's slot.
            Character.toChars(
                idOffset != 0 ? ((ByteBuffer) item.buffer).getInt(idOffset + item.position) : 0,
                (char[]) this.secondary,
                i * 2);
            EmojiMetadataItem item1 = entry.getItem();
            int codepointsOffset = item1.fieldOffset(16);
            int codepointsLength;
            if (codepointsOffset != 0) {
                int vectorPosition = codepointsOffset + item1.position;
                int vectorStart = ((ByteBuffer) item1.buffer).getInt(vectorPosition) + vectorPosition;
                codepointsLength = ((ByteBuffer) item1.buffer).getInt(vectorStart);
            } else {
                codepointsLength = 0;
            }
            // An entry with no code points cannot be placed in the node tree, so it is reported as
            // invalid metadata.
            if (!(codepointsLength > 0)) {
                MetadataErrors.invalid("invalid metadata codepoint length");
                throw null;
            }
            EmojiNode root = (EmojiNode) this.tertiary;
            EmojiMetadataItem item2 = entry.getItem();
            int lengthOffset = item2.fieldOffset(16);
            int length;
            if (lengthOffset != 0) {
                int vectorPosition = lengthOffset + item2.position;
                int vectorStart = ((ByteBuffer) item2.buffer).getInt(vectorPosition) + vectorPosition;
                length = ((ByteBuffer) item2.buffer).getInt(vectorStart);
            } else {
                length = 0;
            }
            // Inserts the entry into the root node over code point indices 0 through length-1; an
            // entry with length 3 covers indices 0 to 2.
            root.put(entry, 0, length - 1);
        }
    }

    /**
     * Drops every entry whose Long value is at or before threshold. filterNewEntries passes the
     * current elapsed time, so the values behave as expiry times. Keys are collected first and
     * removed afterwards because removing through the map while walking its entry set would throw
     * ConcurrentModificationException.
     */
    public static void removeEntriesOlderThan(long threshold, HashMap map) {
        ArrayList toRemove = new ArrayList();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((Long) entry.getValue()).longValue() <= threshold) {
                toRemove.add(entry.getKey());
            }
        }
        int i = 0;
        while (i < toRemove.size()) {
            map.remove(toRemove.get(i));
            i++;
        }
    }

    /**
     * Builds a loader for a model/data class pair from the registered entries in registration
     * order; an entry matches when both of its classes are supertypes of the requested ones. The
     * tertiary set holds entries whose factories are currently building. factory.build receives
     * this registry and can call back into it, so an entry already in the set is skipped rather
     * than built again.
     */
    public synchronized Loader findModelLoader(Class modelClass, Class dataClass) {
        Loader result;
        boolean isFound = false;
        try {
            ArrayList loaders = new ArrayList();
            Iterator it = ((ArrayList) this.primary).iterator();
            while (true) {
                if (it.hasNext()) {
                    LoaderEntry entry = (LoaderEntry) it.next();
                    if (((HashSet) this.tertiary).contains(entry)) {
                        // Set for any entry currently being built, whether or not its classes
                        // match; it turns an empty result into EMPTY_RESULT instead of an
                        // exception.
                        isFound = true;
                    } else if (entry.modelClass.isAssignableFrom(modelClass) && entry.dataClass.isAssignableFrom(dataClass)) {
                        ((HashSet) this.tertiary).add(entry);
                        // The entry stays in the in-progress set only for the length of its own
                        // build, so a nested lookup for the same pair skips it.
                        loaders.add(entry.factory.build(this));
                        ((HashSet) this.tertiary).remove(entry);
                    }
                } else {
                    // Several matches are combined into one ListLoader; exactly one is returned
                    // unwrapped.
                    if (loaders.size() > 1) {
                        MultiLoaderFactory retryPolicy = (MultiLoaderFactory) this.secondary;
                        LinkedHandler listener = (LinkedHandler) this.quaternary;
                        retryPolicy.getClass();
                        result = new ListLoader(loaders, 2, listener);
                    } else if (loaders.size() == 1) {
                        result = (Loader) loaders.get(0);
                    } else if (isFound) {
                        result = EMPTY_RESULT;
                    } else {
                        // Thrown only when nothing matched and no entry was in progress.
                        throw new MissingLoaderException("Failed to find any ModelLoaders for model: " + modelClass + " and data: " + dataClass);
                    }
                    return result;
                }
            }
        } catch (Throwable e) {
            ((HashSet) this.tertiary).clear();
            // Clearing the in-progress set keeps a failed build from leaving entries marked, which
            // would make later lookups skip them for good.
            throw e;
        }
    }

    /**
     * Like findModelLoader but matches on the model class alone, skips in-progress entries
     * silently, and returns a possibly empty list instead of throwing.
     */
    public synchronized ArrayList findModelLoaders(Class modelClass) {
        ArrayList loaders;
        try {
            loaders = new ArrayList();
            Iterator it = ((ArrayList) this.primary).iterator();
            while (it.hasNext()) {
                LoaderEntry entry = (LoaderEntry) it.next();
                if (!((HashSet) this.tertiary).contains(entry) && entry.modelClass.isAssignableFrom(modelClass)) {
                    ((HashSet) this.tertiary).add(entry);
                    loaders.add(entry.factory.build(this));
                    ((HashSet) this.tertiary).remove(entry);
                }
            }
        } catch (Throwable e) {
            ((HashSet) this.tertiary).clear();
            throw e;
        }
        return loaders;
    }

    /**
     * Depth-first post-order walk over the dependency map in secondary: a key is appended only
     * after all its dependencies, so result ends up with dependencies before dependents. With A
     * depending on B and B on C, visiting A yields [C, B, A]. inStack holds the keys on the
     * current path; meeting one again means a cycle, which is reported and then that branch is
     * abandoned.
     */
    public void visitDependency(Object key, ArrayList result, HashSet inStack) {
        // A key already placed is never visited twice, which also keeps shared dependencies from
        // being added more than once.
        if (result.contains(key)) {
            return;
        }
        if (inStack.contains(key)) {
            CycleErrors.report("This graph contains cyclic dependencies");
            return;
        }
        inStack.add(key);
        ArrayList dependencies = (ArrayList) ((SimpleMap) this.secondary).get(key);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int i = 0; i < size; i++) {
                visitDependency(dependencies.get(i), result, inStack);
            }
        }
        inStack.remove(key);
        result.add(key);
    }

    /**
     * Passes a pointer pass to the wrapped view. If any change in the pass is already consumed,
     * the pending dispatch is finished through dispatchPending and nothing else happens. Otherwise
     * the pass is dispatched at the root position of this node's origin, and if the state is
     * Dispatching after that dispatch, the changes may be consumed and the internal movement flag
     * is updated.
     */
    public void dispatchLayout(PointerEventData layoutPass, boolean disposeLayoutInfo) {
        InteropFilter view = (InteropFilter) this.quaternary;
        int passSize = layoutPass.changes.size();
        int i = 0;
        while (i < passSize) {
            if (((PointerChange) layoutPass.changes.get(i)).isConsumed()) {
                dispatchPending(layoutPass);
                return;
            }
            i++;
        }
        LayoutCoords layoutCoordinates = (LayoutCoords) this.primary;
        if (layoutCoordinates != null) {
            // localToRoot with a packed offset of 0L converts this node's local origin into root
            // coordinates.
            long currentPosition = layoutCoordinates.localToRoot(0L);
            IndexedCallback callback = new IndexedCallback(this, 9, view);
            MotionEventBridge.dispatch(layoutPass, currentPosition, callback, false);
            // Read after dispatch, not before, because the dispatch callback receives this
            // instance.
            if (((DispatchState) this.secondary) == DispatchState.Dispatching) {
                if (disposeLayoutInfo) {
                    int disposeSize = layoutPass.changes.size();
                    int j = 0;
                    while (j < disposeSize) {
                        ((PointerChange) layoutPass.changes.get(j)).consume();
                        j++;
                    }
                }
                InternalPointerData infoBag = layoutPass.internalEvent;
                if (infoBag != null) {
                    // Movement consumption is suppressed exactly when the view does not disallow
                    // interception.
                    infoBag.suppressMovementConsumption = !view.disallowIntercept;
                }
            }
            return;
        }
        // Reached only when no layout coordinates have been attached.
        LayoutErrors.report("layoutCoordinates not set");
    }

    @Override
    public ClassDataBundle createTransition(ClassIdentifier transitionSpec) {
        // Looks up the class data loaded by the kind 28 constructor; an id not in that file gives
        // null rather than an exception.
        ClassMessage data = (ClassMessage) ((LinkedHashMap) this.quaternary).get(transitionSpec);
        if (data == null) {
            return null;
        }
        return new ClassDataBundle(
            (NameTable) this.primary,
            data,
            (MetadataVersionInfo) this.secondary,
            (SourceElementRef) ((SourceProvider) this.tertiary).invoke(transitionSpec));
    }

    /**
     * The active map is keyed by fragment.who; a missing key and a key whose holder was nulled by
     * removeActiveFragment both give null.
     */
    public FragmentRecord getFragmentByTag(String tag) {
        FragmentStateHolder state = (FragmentStateHolder) ((HashMap) this.secondary).get(tag);
        if (state != null) {
            return state.fragment;
        }
        return null;
    }

    /**
     * Searches active fragments depth-first: a fragment whose who equals tag is returned,
     * otherwise its child manager's store is searched before moving to the next active fragment.
     * Null holders left by removeActiveFragment are skipped, and null means no match anywhere in
     * the tree.
     */
    public FragmentRecord findFragmentRecursively(String tag) {
        Iterator it = ((Collection) ((HashMap) this.secondary).values()).iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            FragmentStateHolder state = (FragmentStateHolder) it.next();
            if (state != null) {
                FragmentRecord fragment = state.fragment;
                if (!tag.equals(fragment.who)) {
                    fragment = fragment.childManager.store.findFragmentRecursively(tag);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
    }

    /**
     * Drains the controller's task queue onto the session's application handler. Each pass clears
     * shouldContinue, polls one task and posts it wrapped in a TaskRunner that holds
     * shouldContinue, so the loop only goes on if that flag is set to true again before the check.
     * An empty queue ends the drain and clears flushing so the next runTask can start another one.
     * A collected session ends the call with flushing still set.
     */
    public void notifyTaskState(ControllerRecord sessionTask) {
        SessionImpl sessionImplLegacy = (SessionImpl) ((WeakReference) this.quaternary).get();
        if (sessionImplLegacy == null) {
            return;
        }
        AtomicBoolean shouldContinue = new AtomicBoolean(true);
        while (shouldContinue.get()) {
            shouldContinue.set(false);
            ControllerTask task = (ControllerTask) sessionTask.taskQueue.poll();
            if (task == null) {
                sessionTask.flushing = false;
                return;
            }
            // result starts true and is cleared right after postOrRun returns; the TaskRunner
            // holds the same flag, so its value shows whether postOrRun has returned yet.
            AtomicBoolean result = new AtomicBoolean(true);
            PlatformUtil.postOrRun(
                sessionImplLegacy.applicationHandler,
                new ControllerRunnable(
                    sessionImplLegacy,
                    getKeyForObject(sessionTask.owner),
                    new TaskRunner(this, task, result, sessionTask, shouldContinue)));
            result.set(false);
        }
    }

    /**
     * Swaps the pending commands for EMPTY and queues a reset task carrying the old value, all
     * under the registry lock. The flushing flag makes sure only one drain runs per controller;
     * when one is already running, the new task is picked up by that drain.
     */
    public void runTask(ControllerHandle controllerKey) {
        synchronized (this.primary) {
            ControllerRecord sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).get(controllerKey);
            if (sessionTask == null) {
                return;
            }
            PlayerCommands previousValue = sessionTask.pendingPlayerCommands;
            sessionTask.pendingPlayerCommands = PlayerCommands.EMPTY;
            sessionTask.taskQueue.add(new CommandResetTask(this, controllerKey, previousValue));
            if (!sessionTask.flushing) {
                sessionTask.flushing = true;
                notifyTaskState(sessionTask);
            }
        }
    }

    /**
     * Returns the live holders only, skipping null placeholders left by removeActiveFragment.
     */
    public ArrayList getActiveFragments() {
        ArrayList activeFragments = new ArrayList();
        for (FragmentStateHolder state : (Collection<FragmentStateHolder>) ((HashMap) this.secondary).values()) {
            if (state != null) {
                activeFragments.add(state);
            }
        }
        return activeFragments;
    }

    /**
     * Unlike getActiveFragments, keeps a null for each placeholder, so the list has one element
     * per key in the active map.
     */
    public ArrayList getActiveFragmentStates() {
        ArrayList activeFragmentStates = new ArrayList();
        for (FragmentStateHolder state : (Collection<FragmentStateHolder>) ((HashMap) this.secondary).values()) {
            if (state != null) {
                activeFragmentStates.add(state.fragment);
            } else {
                activeFragmentStates.add(null);
            }
        }
        return activeFragmentStates;
    }

    /**
     * Returns null for a controller that is not registered or has been released.
     */
    public PlayerCommands getPlaybackState(ControllerHandle controllerKey) {
        synchronized (this.primary) {
            ControllerRecord sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).get(controllerKey);
            return sessionTask == null ? null : sessionTask.playerCommands;
        }
    }

    /**
     * The memoized function caches by ClassRequest, so the same key and state list gives back the
     * cached descriptor.
     */
    public ClassDescriptorRef invokeTransform(ClassIdentifier key, List snapshotStates) {
        return (ClassDescriptorRef) ((MemoizedFunction) this.quaternary).invoke(new ClassRequest(key, snapshotStates));
    }

    /**
     * Copies the handles while holding the lock so callers can iterate the snapshot without it.
     */
    public ImmutableSeq getAllValues() {
        synchronized (this.primary) {
            return ImmutableSeq.copyOf(((ArrayMapStore) this.secondary).values());
        }
    }

    /**
     * Maps a caller object to its handle. The lock object in primary is taken again here even when
     * registerController already holds it; Java monitors are reentrant, so that nesting cannot
     * deadlock.
     */
    public ControllerHandle getKeyForObject(Object callerObject) {
        synchronized (this.primary) {
            return (ControllerHandle) ((ArrayMapStore) this.secondary).get(callerObject);
        }
    }

    /**
     * Returns each distinct data class, in registration order, of entries whose model class is a
     * supertype of the given class; the contains check drops duplicates.
     */
    public synchronized ArrayList getModelClasses(Class modelClass) {
        ArrayList modelClasses = new ArrayList();
        Iterator it = ((ArrayList) this.primary).iterator();
        while (it.hasNext()) {
            LoaderEntry entry = (LoaderEntry) it.next();
            if (!modelClasses.contains(entry.dataClass) && entry.modelClass.isAssignableFrom(modelClass)) {
                modelClasses.add(entry.dataClass);
            }
        }
        return modelClasses;
    }

    // Takes pending keys in order until one of them still has an exclusively held cache entry.
    public CachedValue pollCachedData() {
        CachedValue data;
        do {
            CacheKey key;
            synchronized (this) {
                // The pending key is removed under this instance's lock even if its cache entry
                // turns out not to be exclusive, so every key is tried only once.
                Iterator iterator = ((LinkedHashSet) this.quaternary).iterator();
                data = null;
                if (iterator.hasNext()) {
                    key = (CacheKey) iterator.next();
                    iterator.remove();
                } else {
                    key = null;
                }
            }
            if (key == null) {
                return null;
            }

            CountingCache jobPool = (CountingCache) this.secondary;
            boolean isJobRemoved;
            CacheEntry job;
            // Only entries in the exclusive map, that is with no clients, are taken; such an entry
            // is removed from both maps, and checkState insists its client count is zero.
            synchronized (jobPool) {
                job = (CacheEntry) jobPool.exclusiveEntries.removeEntry(key);
                isJobRemoved = false;
                if (job != null) {
                    CacheEntry removed = (CacheEntry) jobPool.allEntries.removeEntry(key);
                    removed.getClass();
                    Verifier.checkState(removed.clientCount == 0);
                    data = removed.value;
                    isJobRemoved = true;
                }
            }
            // Notified after leaving the cache lock so removal callbacks never run while it is
            // held.
            if (isJobRemoved) {
                CountingCache.notifyRemoved(job);
            }
        } while (data == null);
        return data;
    }

    public List copyList() {
        // An empty list returns the shared immutable empty list without copying; otherwise the
        // copy is made under the list's lock.
        if (((ArrayList) this.primary).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized ((ArrayList) this.primary) {
            return new ArrayList((ArrayList) this.primary);
        }
    }

    /**
     * Looks up the controller under the lock but gives null whether or not it is registered.
     */
    public SessionStateInfo getSessionState(ControllerHandle controllerKey) {
        synchronized (this.primary) {
            ControllerRecord sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).get(controllerKey);
            return sessionTask == null ? null : null;
        }
    }

    public SessionStatusInfo getSessionStatus(ControllerHandle controllerKey) {
        synchronized (this.primary) {
            ControllerRecord sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).get(controllerKey);
            return sessionTask == null ? null : null;
        }
    }

    /**
     * Only the lookup needs the lock; the future manager is read after releasing it.
     */
    public FutureManager getListener(ControllerHandle controllerKey) {
        ControllerRecord sessionTask;
        synchronized (this.primary) {
            sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).get(controllerKey);
        }
        return sessionTask != null ? sessionTask.futureManager : null;
    }

    /**
     * Records version 1 for this instance uid and then drops and recreates the index table, so
     * every stored row is lost. The uid and table name come from setUid, and the getClass calls
     * throw NullPointerException if setUid has not run.
     */
    public void createTable(SQLiteDatabase writableDatabase) throws StorageIOException {
        String instanceUid = (String) this.tertiary;
        instanceUid.getClass();
        VersionTable.setVersion(writableDatabase, 1, instanceUid);
        String tableName = (String) this.quaternary;
        tableName.getClass();
        writableDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        // id is the primary key, so writeEntry's replace overwrites by id.
        writableDatabase.execSQL("CREATE TABLE " + ((String) this.quaternary) + " (id INTEGER PRIMARY KEY NOT NULL,key TEXT NOT NULL,metadata BLOB NOT NULL)");
    }

    public boolean isRegistered(ControllerHandle controllerKey) {
        synchronized (this.primary) {
            return ((ArrayMapStore) this.tertiary).get(controllerKey) != null;
        }
    }

    /**
     * True only when the controller's own commands and the live player's available commands both
     * contain the command; a released controller or a collected session gives false.
     */
    public boolean isCommandAvailable(ControllerHandle controllerKey, int command) {
        ControllerRecord sessionTask;
        synchronized (this.primary) {
            sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).get(controllerKey);
        }
        SessionImpl sessionImplLegacy = (SessionImpl) ((WeakReference) this.quaternary).get();
        return sessionTask != null
            && sessionTask.playerCommands.contains(command)
            && sessionImplLegacy != null
            && sessionImplLegacy.playerWrapper.getAvailableCommands().contains(command);
    }

    /**
     * Custom commands are matched by code with a linear scan; code 0 is rejected by checkArgument
     * before the scan, and an unregistered controller gives false.
     */
    public boolean hasCustomCommand(ControllerHandle controllerKey, int customCommandCode) {
        ControllerRecord sessionTask;
        synchronized (this.primary) {
            sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).get(controllerKey);
        }
        if (sessionTask != null) {
            SessionCommandSet commands = sessionTask.sessionCommands;
            commands.getClass();
            Guards.checkArgument("Use contains(Command) for custom command", customCommandCode != 0);
            Iterator iterator = commands.commands.iterator();
            while (iterator.hasNext()) {
                if (((SessionCommand) iterator.next()).commandCode == customCommandCode) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void visitEnd() {
        // Only the switch here reads kind: 3 finishes a member's annotation list, 8 finishes an
        // annotation nested in an array, and any other kind (in practice 9) finishes an array
        // argument.
        switch (this.kind) {
            case 3: {
                ArrayList listenerKeyList = (ArrayList) this.secondary;
                // An empty list is not stored, so members with no annotations leave no key in the
                // map.
                if (!listenerKeyList.isEmpty()) {
                    ((HashMap) ((MemberVisitorState) this.tertiary).memberAnnotations).put((MemberSignature) this.primary, listenerKeyList);
                }
                return;
            }
            case 8: {
                ((AnnotationArgumentCollector) this.secondary).visitEnd();
                AnnotationDescriptor descriptor = (AnnotationDescriptor) CollectionQueries.single((ArrayList) this.quaternary);
                ((ArrayList) ((MultiRoleStore) this.tertiary).primary).add(new AnnotationValue(descriptor));
                return;
            }
            default: {
                AnnotationArgumentCollector subScopeChain = (AnnotationArgumentCollector) this.quaternary;
                SimpleName recordTarget = (SimpleName) this.tertiary;
                ArrayList records = (ArrayList) this.primary;

                // When the annotation class declares a parameter with this name, the elements
                // become one ArrayConstant typed by that parameter.
                ParameterDescriptor variable = ParameterLookup.findValueParameter(recordTarget, (ClassDescriptorRef) subScopeChain.targetClass);
                if (variable != null) {
                    HashMap arguments = (HashMap) subScopeChain.arguments;
                    List mountableObjectList = Guards.toCompactList(records);
                    TypeRef type = variable.getType();
                    arguments.put(recordTarget, new ArrayConstant(mountableObjectList, type));
                } else if (((CompositeComponent) subScopeChain.loader).isRepeatableContainer((ClassIdentifier) subScopeChain.annotationClassId)
                    && KotlinSupport.equal(recordTarget.asString(), "value")) {
                    Iterator it = records.iterator();
                    ArrayList filteredTrackedObjects = new ArrayList();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof AnnotationValue) {
                            filteredTrackedObjects.add(obj);
                        }
                    }
                    Collection mountableObjects = (List) subScopeChain.result;
                    Iterator it1 = filteredTrackedObjects.iterator();
                    while (it1.hasNext()) {
                        mountableObjects.add((AnnotationDescriptor) ((AnnotationValue) it1.next()).value);
                    }
                }
                return;
            }
        }
    }

    /**
     * True when the set holds the command or when CommandPolicy marks its custom action as always
     * available; an unregistered controller gives false even for such actions.
     */
    public boolean hasSessionCommand(ControllerHandle controllerKey, SessionCommand command) {
        ControllerRecord sessionTask;
        synchronized (this.primary) {
            sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).get(controllerKey);
        }
        if (sessionTask != null) {
            ImmutableSetView commands = sessionTask.sessionCommands.commands;
            if (commands.contains(command) || CommandPolicy.isAlwaysAvailable(command.customAction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AnnotationArgumentVisitor visitAnnotationElement(ClassIdentifier key) {
        ArrayList resultsHolder = new ArrayList();
        AnnotationArgumentCollector subScopeChain = ((CompositeComponent) this.secondary).createArrayElementVisitor(key, SourceElementRef.NO_SOURCE, resultsHolder);
        return new MultiRoleStore(subScopeChain, this, resultsHolder);
    }

    /**
     * Keyed by fragment.who. A key that already holds a live holder is left alone, but one holding
     * a null placeholder is replaced.
     */
    public void addActiveFragment(FragmentStateHolder fragmentStateManager) {
        FragmentRecord fragment = fragmentStateManager.fragment;
        String fragmentWho = fragment.who;
        HashMap activeFragmentStates = (HashMap) this.secondary;
        if (activeFragmentStates.get(fragmentWho) != null) {
            return;
        }
        activeFragmentStates.put(fragment.who, fragmentStateManager);
        // Level 2 is Log.VERBOSE, matching the Log.v call.
        if (FragmentCoordinator.isLoggable(2)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    @Override
    public void visitValue(SimpleName supportSubKey, Object summary) {
        ((AnnotationArgumentCollector) this.primary).visitValue(supportSubKey, summary);
    }

    /**
     * Retained fragments are released from the retainer first. The entry is set to null only when
     * the map still holds this exact holder, so a newer holder under the same who survives; put
     * keeps the key with a null value rather than removing it.
     */
    public void removeActiveFragment(FragmentStateHolder fragmentStateManager) {
        HashMap activeFragmentStates = (HashMap) this.secondary;
        FragmentRecord fragment = fragmentStateManager.fragment;
        if (fragment.retainInstance) {
            ((FragmentRetainer) this.quaternary).removeRetained(fragment);
        }
        if (activeFragmentStates.get(fragment.who) == fragmentStateManager
            && ((FragmentStateHolder) activeFragmentStates.put(fragment.who, null)) != null
            && FragmentCoordinator.isLoggable(2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    @Override
    public void storeFully(HashMap entryMap) throws IOException {
        CacheDatabaseHelper databaseProvider = (CacheDatabaseHelper) this.primary;
        try {
            SQLiteDatabase database = databaseProvider.getWritableDatabase();
            database.beginTransactionNonExclusive();
            try {
                createTable(database);
                Iterator it = entryMap.values().iterator();
                while (it.hasNext()) {
                    CachedContent entry = (CachedContent) it.next();
                    writeEntry(database, entry);
                }
                database.setTransactionSuccessful();
                ((SparseArray) this.secondary).clear();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException e) {
            throw new StorageIOException(e);
        }
    }

    /**
     * Removes and returns the factories of entries that could serve RemoteUrl to InputStream,
     * using the iterator's remove so the walk stays valid; it locks this instance like the
     * synchronized lookup methods.
     */
    public ArrayList takeStreamEntries() {
        ArrayList removedEntries = new ArrayList();
        synchronized (this) {
            Iterator iterator = ((ArrayList) this.primary).iterator();
            while (iterator.hasNext()) {
                LoaderEntry entry = (LoaderEntry) iterator.next();
                if (entry.modelClass.isAssignableFrom(RemoteUrl.class) && entry.dataClass.isAssignableFrom(InputStream.class)) {
                    iterator.remove();
                    removedEntries.add(entry.factory);
                }
            }
        }
        return removedEntries;
    }

    @Override
    public void delete() throws StorageIOException {
        String uid = (String) this.tertiary;
        uid.getClass();
        try {
            String propertiesTableName = "ExoPlayerCacheIndex" + uid;
            SQLiteDatabase database = ((CacheDatabaseHelper) this.primary).getWritableDatabase();
            database.beginTransactionNonExclusive();
            try {
                int unsetVersion = VersionTable.unsetVersion;
                try {
                    String info = PlatformUtil.platformInfo;
                    // Counting sqlite_master rows for the versions table avoids a delete that
                    // would fail when the table was never created.
                    long rowCount = DatabaseUtils.queryNumEntries(
                        database,
                        "sqlite_master",
                        "tbl_name = ?",
                        new String[] {"ExoPlayerVersions"});
                    if (rowCount > 0L) {
                        String selection = "feature = ? AND instance_uid = ?";
                        String[] selectionArgs = new String[] {Integer.toString(1), uid};
                        database.delete("ExoPlayerVersions", selection, selectionArgs);
                    }
                } catch (SQLException e) {
                    throw new StorageIOException(e);
                }
                database.execSQL("DROP TABLE IF EXISTS " + propertiesTableName);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException e) {
            throw new StorageIOException(e);
        }
    }

    /**
     * Removes the controller from both maps under the lock; the futures are released and the
     * disconnect is posted after the lock is dropped, so handler work never runs with it held.
     * Nothing is posted when the session is gone or already released.
     */
    public void releaseSession(ControllerHandle controllerKey) {
        ControllerRecord sessionTask;
        synchronized (this.primary) {
            sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).remove(controllerKey);
            if (sessionTask == null) {
                return;
            }
            ((ArrayMapStore) this.secondary).remove(sessionTask.owner);
        }
        sessionTask.futureManager.release();
        SessionImpl sessionImplLegacy = (SessionImpl) ((WeakReference) this.quaternary).get();
        if (sessionImplLegacy != null && !sessionImplLegacy.isReleased()) {
            PlatformUtil.postOrRun(
                sessionImplLegacy.applicationHandler,
                new DisconnectRunnable(sessionImplLegacy, controllerKey, 0));
        }
    }

    @Override
    public boolean exists() throws StorageIOException {
        try {
            SQLiteDatabase database = ((CacheDatabaseHelper) this.primary).getReadableDatabase();
            String uid = (String) this.tertiary;
            uid.getClass();
            return VersionTable.getVersion(database, 1, uid) != -1;
        } catch (SQLException e) {
            throw new StorageIOException(e);
        }
    }

    @Override
    public void onRemove(CachedContent entry, boolean byRemove) {
        SparseArray pendingEntries = (SparseArray) this.secondary;
        int id = entry.id;
        if (byRemove) {
            pendingEntries.delete(id);
        } else {
            pendingEntries.put(id, null);
        }
    }

    @Override
    public void visitElement(Object reference) {
        ConstantValue node = ConstantFactory.createConstant(reference, (ModuleRef) ((CompositeComponent) this.secondary).moduleDescriptor);
        if (node == null) {
            String supportKey = "Unsupported annotation argument: " + ((SimpleName) this.tertiary);
            node = new ErrorConstant(supportKey);
        }
        ((ArrayList) this.primary).add(node);
    }

    @Override
    public void visitEnumElement(ClassIdentifier key, SimpleName value) {
        ((ArrayList) this.primary).add(new EnumConstant(key, value));
    }

    /**
     * Picks one base URL entry from those not currently excluded. Fewer than two candidates gives
     * the single one or null. After sorting, the leading run sharing the first entry's priority is
     * the pool, and a pool of one is returned directly.
     */
    public BaseUrlEntry selectWeightedCandidate(List trackGroupConfigurations) {
        HashMap retryCountBySize = (HashMap) this.tertiary;
        ArrayList unknownConfigurations = filterNewEntries(trackGroupConfigurations);
        if (unknownConfigurations.size() < 2) {
            return (BaseUrlEntry) IterableHelpers.getFirst(unknownConfigurations, null);
        }

        Collections.sort(unknownConfigurations, new IndexedComparator(2));
        ArrayList minBaseTrackTypeToTrackIndices = new ArrayList();
        int minBaseTrackType = ((BaseUrlEntry) unknownConfigurations.get(0)).priority;
        for (int i = 0; i < unknownConfigurations.size(); i++) {
            BaseUrlEntry trackGroupConfiguration = (BaseUrlEntry) unknownConfigurations.get(i);
            if (minBaseTrackType != trackGroupConfiguration.priority) {
                break;
            }
            minBaseTrackTypeToTrackIndices.add(
                new Pair(
                    trackGroupConfiguration.serviceLocation,
                    Integer.valueOf(trackGroupConfiguration.weight)));
        }
        if (minBaseTrackTypeToTrackIndices.size() == 1) {
            return (BaseUrlEntry) unknownConfigurations.get(0);
        }

        // The pool's list of (service location, weight) pairs is the cache key, so the same pool
        // always yields the same choice until the entry leaves the tertiary map.
        BaseUrlEntry selectedGroup = (BaseUrlEntry) retryCountBySize.get(minBaseTrackTypeToTrackIndices);
        if (selectedGroup == null) {
            // The run was taken from the front of the sorted list, so this sublist holds exactly
            // the pool's entries.
            List newlySelectedConfigurations =
                unknownConfigurations.subList(0, minBaseTrackTypeToTrackIndices.size());
            int totalRetryCount = 0;
            for (int i = 0; i < newlySelectedConfigurations.size(); i++) {
                totalRetryCount += ((BaseUrlEntry) newlySelectedConfigurations.get(i)).weight;
            }

            // nextInt needs a positive bound, so the pool's weights must sum above zero. With
            // weights 1 and 3 the total is 4: a draw of 0 picks the first entry and draws 1 to 3
            // pick the second.
            int nextRetry = ((Random) this.quaternary).nextInt(totalRetryCount);
            int currentRetry = 0;
            BaseUrlEntry currentGroup = null;
            for (int i = 0; i < newlySelectedConfigurations.size(); i++) {
                currentGroup = (BaseUrlEntry) newlySelectedConfigurations.get(i);
                currentRetry += currentGroup.weight;
                if (nextRetry < currentRetry) {
                    break;
                }
            }
            if (currentGroup == null) {
                currentGroup =
                    (BaseUrlEntry) IterableHelpers.getLast(newlySelectedConfigurations);
            }

            retryCountBySize.put(minBaseTrackTypeToTrackIndices, currentGroup);
            return currentGroup;
        }
        return selectedGroup;
    }

    @Override
    public void visitClassLiteral(SimpleName subKey, ClassLiteralRef record) {
        ((AnnotationArgumentCollector) this.primary).visitClassLiteral(subKey, record);
    }

    /**
     * A null value removes the key instead of storing null; either way the previous Bundle, or
     * null, is returned.
     */
    public Bundle putBundle(String key, Bundle value) {
        HashMap hashMap = (HashMap) this.tertiary;
        return
            value != null ? (Bundle) hashMap.put(key, value) : (Bundle) hashMap.remove(key);
    }

    @Override
    public String createKey(KeySource id) {
        String uri = id.uri.toString();
        uri.getClass();
        String field;
        if (!uri.equals((String) this.tertiary) || (field = (String) this.quaternary) == null) {
            field = KeySuffixResolver.INSTANCE.resolveSuffix((Context) this.primary, uri, (Map) this.secondary);
        }
        if (field.length() == 0) {
            return uri;
        }
        return TextJoins.join(uri, "#", field);
    }

    /**
     * Finishes a dispatch that is under way, with the flag set to true, and always leaves the
     * state NotDispatching so the next pass starts fresh.
     */
    public void dispatchPending(PointerEventData layoutPass) {
        if (((DispatchState) this.secondary) == DispatchState.Dispatching) {
            LayoutCoords layoutCoordinates = (LayoutCoords) this.primary;
            if (layoutCoordinates == null) {
                LayoutErrors.report("layoutCoordinates not set");
                return;
            }
            long currentPosition = layoutCoordinates.localToRoot(0L);
            InteropFilter view = (InteropFilter) this.quaternary;
            MotionEventBridge.dispatch(layoutPass, currentPosition, new KindedCallback(1, view), true);
        }
        this.secondary = DispatchState.NotDispatching;
    }

    @Override
    public void onUpdate(CachedContent entry) {
        ((SparseArray) this.secondary).put(entry.id, entry);
    }

    @Override
    public AnnotationArrayVisitor visitArray(SimpleName subKey) {
        return ((AnnotationArgumentCollector) this.primary).visitArray(subKey);
    }

    /**
     * Annotations of a member's parameter are stored under the member signature plus "@" and the
     * index, so index 0 of "f(I)V" uses "f(I)V@0". The list is created on first use and handed to
     * the visitor, which fills it in place.
     */
    public AnnotationArgumentCollector createSubsessionForIndex(int shadowForNode, ClassIdentifier subKey, SourceInfo existingChain) {
        MemberSignature parent = (MemberSignature) this.primary;
        MemberSignature sub = new MemberSignature(parent.signature + "@" + shadowForNode);
        MemberVisitorState state = (MemberVisitorState) this.quaternary;
        HashMap mountableObjectList = (HashMap) state.memberAnnotations;
        List trackedObjectList = (List) mountableObjectList.get(sub);
        if (trackedObjectList == null) {
            trackedObjectList = new ArrayList();
            mountableObjectList.put(sub, trackedObjectList);
        }
        return ((CompositeComponent) state.loader).createAnnotationVisitor(subKey, existingChain, trackedObjectList);
    }

    @Override
    public void storeIncremental(HashMap entryMap) throws IOException {
        SparseArray pendingEntries = (SparseArray) this.secondary;
        if (pendingEntries.size() == 0) {
            return;
        }
        try {
            SQLiteDatabase database = ((CacheDatabaseHelper) this.primary).getWritableDatabase();
            database.beginTransactionNonExclusive();
            try {
                for (int i = 0; i < pendingEntries.size(); i++) {
                    CachedContent entry = (CachedContent) pendingEntries.valueAt(i);
                    if (entry == null) {
                        int id = pendingEntries.keyAt(i);
                        String propertiesTableName = (String) this.quaternary;
                        propertiesTableName.getClass();
                        String idString = Integer.toString(id);
                        database.delete(propertiesTableName, "id = ?", new String[] {idString});
                    } else {
                        writeEntry(database, entry);
                    }
                }
                database.setTransactionSuccessful();
                pendingEntries.clear();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException e) {
            throw new StorageIOException(e);
        }
    }

    @Override
    public void visitEnum(SimpleName subKey, ClassIdentifier subKeyDeclaration, SimpleName nextSubKey) {
        ((AnnotationArgumentCollector) this.primary).visitEnum(subKey, subKeyDeclaration, nextSubKey);
    }

    @Override
    public void setUid(long uid) {
        String uidString = Long.toHexString(uid);
        this.tertiary = uidString;
        this.quaternary = TextConcat.concatenate("ExoPlayerCacheIndex", uidString);
    }

    @Override
    public void onFailure(HttpCallHandle call, IOException e) {
        String tag = FileSystemTags.TAG;
        Log.e(tag, String.valueOf(e.getMessage()));
        ((ResultPromise) this.primary).reject(tag, e.getMessage(), e);
    }

    @Override
    public void onResponse(HttpCallHandle call, HttpResponse response) {
        FileSystemHelper host = (FileSystemHelper) this.secondary;
        File tempFile = FileSystemHelper.toFile((Uri) this.tertiary);
        tempFile.delete();
        RawSink bufferedSink = SinkFactory.sinkOf(tempFile);
        BufferedSinkImpl sink = new BufferedSinkImpl(bufferedSink);
        ResponseBody body = response.body;
        body.getClass();
        try {
            sink.writeAll(body.source());
        } catch (Exception e) {
            // A failed copy closes the sink and the response and rejects the promise, as onFailure does.
            sink.close();
            response.close();
            Log.e(FileSystemTags.TAG, String.valueOf(e.getMessage()));
            ((ResultPromise) this.primary).reject(FileSystemTags.TAG, e.getMessage(), e);
            return;
        }
        sink.close();

        Bundle result = new Bundle();
        DownloadOptionsLegacy options = (DownloadOptionsLegacy) this.quaternary;
        result.putString("uri", Uri.fromFile(tempFile).toString());
        result.putInt("status", response.code);
        result.putBundle("headers", FileSystemHelper.headersToBundle(host, response.headers));
        if (options.getMd5()) {
            result.putString("md5", FileSystemHelper.md5Of(host, tempFile));
        }
        response.close();
        ((ResultPromise) this.primary).resolve(result);
    }

    @Override
    public AnnotationArgumentVisitor visitAnnotation(ClassIdentifier key, SimpleName nextSupportChainNode) {
        return ((AnnotationArgumentCollector) this.primary).visitAnnotation(key, nextSupportChainNode);
    }

    // Decodes PGS subtitle segments into bitmap cues.
    @Override
    public void parse(
            byte[] inputData,
            int start,
            int size,
            OutputOptions options,
            CueConsumer output) {
        // header holds state that builds up across segments, bitmap is scratch space for inflated
        // input and buffer reads the sample.
        PgsState header = (PgsState) this.tertiary;
        ByteReader bitmap = (ByteReader) this.secondary;
        ByteReader buffer = (ByteReader) this.primary;
        // Setting the limit to start+size and then the position to start restricts reading to
        // exactly the given slice of inputData.
        buffer.reset(inputData, start + size);
        buffer.setPosition(start);
        // Created once and reused on later calls.
        if (((Inflater) this.quaternary) == null) {
            this.quaternary = new Inflater();
        }
        Inflater inflater = (Inflater) this.quaternary;
        String info = PlatformUtil.platformInfo;
        // Segments starting with 0x78 are zlib-compressed.
        boolean invert = true;
        // Inflation is tried only when bytes remain and the first is 0x78; if it fails, the
        // original bytes are parsed as they are.
        if (buffer.bytesLeft() <= 0 || buffer.peekUnsignedByte() != 120 || !PlatformUtil.inflate(buffer, bitmap, inflater)) {
            invert = false;
        }
        if (invert) {
            // From here on segments are read from the inflated data.
            buffer.reset(bitmap.data, bitmap.limit);
        }

        // Each call starts with empty state, so nothing half-built carries over from the previous
        // sample.
        header.d = header.e = header.f = header.g = 0;
        header.h = header.i = 0;
        ByteReader inflatedBuffer = header.bitmapData;
        inflatedBuffer.resetToLimit(0);
        header.paletteSet = false;

        ArrayList cues = new ArrayList();
        // Each segment starts with a type byte and a 16-bit length; one whose body would run past
        // the limit stops parsing by moving to the limit.
        while (buffer.bytesLeft() >= 3) {
            int next = buffer.limit;
            int compiledSvg = buffer.readUnsignedByte();
            int length = buffer.readUnsignedShort();
            int end = length + buffer.position;
            CueData cue;
            if (end > next) {
                buffer.setPosition(next);
                cue = null;
            } else {
                if (compiledSvg != 128) {
                    switch (compiledSvg) {
                        case 20:
                            // Palette entries in YCrCb with alpha.
                            if (length % 5 == 2) {
                                // A body of 2 + 5n bytes: two bytes are skipped, then n entries of
                                // index, Y, Cr, Cb, alpha. Length 12 gives 12 / 5 = 2 entries.
                                // Indices not listed stay 0 because the palette is cleared first.
                                buffer.skipBytes(2);
                                Arrays.fill(header.palette, 0);
                                int entryCount = length / 5;
                                for (int i = 0; i < entryCount; i++) {
                                    int index = buffer.readUnsignedByte();
                                    int y = buffer.readUnsignedByte();
                                    int cr = buffer.readUnsignedByte();
                                    int cb = buffer.readUnsignedByte();
                                    int a = buffer.readUnsignedByte();
                                    // The standard full-range YCbCr to RGB conversion; each
                                    // channel is clamped to 0–255 before packing.
                                    double yToFourth = y;
                                    double blueValue =
                                        ((double) (cb - 128)) * 1.772 + yToFourth;
                                    double redValue =
                                        ((double) (cr - 128)) * 1.402 + yToFourth;
                                    double gToFourth = yToFourth
                                        - ((double) (cb - 128)) * 0.34414
                                        - ((double) (cr - 128)) * 0.71414;
                                    int r = PlatformUtil.constrainValue((int) redValue, 0, 255);
                                    int g = PlatformUtil.constrainValue((int) gToFourth, 0, 255);
                                    int b = PlatformUtil.constrainValue((int) blueValue, 0, 255);
                                    // Packed as ARGB with alpha in the top byte, the layout
                                    // Bitmap.Config.ARGB_8888 takes from an int array.
                                    header.palette[index] = b | (r << 16) | (g << 8) | (a << 24);
                                }
                                header.paletteSet = true;
                            }
                            break;
                        case 21:
                            // Bitmap data, possibly split over several segments.
                            if (length >= 4) {
                                // Three bytes are skipped, then a flag byte whose high bit marks
                                // the fragment that carries the total length.
                                buffer.skipBytes(3);
                                boolean hasMask = (0x80 & buffer.readUnsignedByte()) != 0;
                                int remaining = end - buffer.position;
                                if (hasMask) {
                                    if (remaining < 7) {
                                        break;
                                    }
                                    // The 24-bit total includes the two shorts that follow, so the
                                    // data buffer is sized to total minus 4; a total of 1004
                                    // leaves room for 1000 bytes.
                                    int maskHeaderBytes = buffer.readUnsignedInt24();
                                    if (maskHeaderBytes < 4) {
                                        break;
                                    }
                                    header.h = buffer.readUnsignedShort();
                                    header.i = buffer.readUnsignedShort();
                                    inflatedBuffer.resetToLimit(maskHeaderBytes - 4);
                                    remaining = end - buffer.position;
                                }
                                // Fragments append at the data buffer's current position and are
                                // cut at its limit, so extra bytes in a fragment are ignored.
                                int dstBegin = inflatedBuffer.position;
                                int dstEnd = inflatedBuffer.limit;
                                if (dstBegin < dstEnd && remaining > 0) {
                                    int toRead = Math.min(remaining, dstEnd - dstBegin);
                                    buffer.readBytes(inflatedBuffer.data, dstBegin, toRead);
                                    inflatedBuffer.setPosition(dstBegin + toRead);
                                }
                            }
                            break;
                        case 22:
                            // Only read when the body has at least 19 bytes: two shorts, 11
                            // skipped bytes, then two more shorts.
                            if (length >= 19) {
                                header.d = buffer.readUnsignedShort();
                                header.e = buffer.readUnsignedShort();
                                buffer.skipBytes(11);
                                header.f = buffer.readUnsignedShort();
                                header.g = buffer.readUnsignedShort();
                            }
                            break;
                        default:
                            break;
                    }
                    cue = null;
                } else {
                    // A cue needs nonzero header values, data received up to the buffer's limit
                    // and a palette; otherwise this segment only clears state.
                    if (header.d == 0
                        || header.e == 0
                        || header.h == 0
                        || header.i == 0
                        || inflatedBuffer.limit == 0
                        || inflatedBuffer.position != inflatedBuffer.limit
                        || !header.paletteSet) {
                        cue = null;
                    } else {
                        inflatedBuffer.setPosition(0);
                        int pixelCount = header.h * header.i;
                        int[] pixels = new int[pixelCount];
                        int pixelIndex = 0;
                        // Run-length decoding of palette indices.
                        while (pixelIndex < pixelCount) {
                            // A nonzero byte is one pixel of that palette index.
                            int entryIndex = inflatedBuffer.readUnsignedByte();
                            if (entryIndex != 0) {
                                pixels[pixelIndex] = header.palette[entryIndex];
                                pixelIndex += 1;
                                continue;
                            }
                            // A zero byte followed by another zero is skipped and produces no
                            // pixels.
                            int specialIndex = inflatedBuffer.readUnsignedByte();
                            if (specialIndex == 0) {
                                continue;
                            }
                            // With bit 0x40 set the run length is 14 bits spread over this byte
                            // and the next. For 0x45 then 0x10 it is (5 << 8) | 0x10 = 1296.
                            int runLength = (specialIndex & 0x40) == 0
                                ? specialIndex & 0x3F
                                : ((specialIndex & 0x3F) << 8) | inflatedBuffer.readUnsignedByte();
                            // With bit 0x80 set the run's palette index follows; otherwise the run
                            // uses palette entry 0.
                            int color = (specialIndex & 0x80) == 0
                                ? header.palette[0]
                                : header.palette[inflatedBuffer.readUnsignedByte()];
                            Arrays.fill(pixels, pixelIndex, pixelIndex + runLength, color);
                            pixelIndex += runLength;
                        }

                        // h and i give the bitmap's width and height, and h × i is the pixel count
                        // decoded above.
                        Bitmap bitmap2 = Bitmap.createBitmap(pixels, header.h, header.i, Bitmap.Config.ARGB_8888);
                        // The cue's position and size are the raw values divided by d and e,
                        // giving fractions of those values.
                        float linePosition = header.f / (float) header.d;
                        float lineAnchor = header.g / (float) header.e;
                        float lineAnchorX = (float) header.h / (float) header.d;
                        float lineAnchorY = (float) header.i / (float) header.e;
                        cue = new CueData(
                            null,
                            null,
                            null,
                            bitmap2,
                            lineAnchor,
                            0,
                            0,
                            linePosition,
                            0,
                            Integer.MIN_VALUE,
                            -3.4028235E38F,
                            lineAnchorX,
                            lineAnchorY,
                            false,
                            -16777216,
                            Integer.MIN_VALUE,
                            0.0F,
                            0);
                    }

                    // State is cleared after every type 128 segment, whether or not a cue was
                    // made.
                    header.d = header.e = 0;
                    header.f = header.g = 0;
                    header.h = header.i = 0;
                    inflatedBuffer.resetToLimit(0);
                    header.paletteSet = false;
                }
                // Any body bytes a handler did not read, or all of them for an ignored type, are
                // skipped here.
                buffer.setPosition(end);
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        // All cues from this sample go out as one batch, which is empty when no cue was complete.
        CueBatch result = new CueBatch(-9223372036854775807L, -9223372036854775807L, cues);
        output.accept(result);
    }

    @Override
    public int cueReplacementBehavior() {
        return 2;
    }

    @Override
    public void load(HashMap entryMap, SparseArray incompleteEntries) throws IOException {
        CacheDatabaseHelper databaseProvider = (CacheDatabaseHelper) this.primary;
        boolean pendingEntryCleared =
            ((SparseArray) this.secondary).size() == 0;
        Guards.checkState(pendingEntryCleared);
        try {
            SQLiteDatabase database = databaseProvider.getReadableDatabase();
            String instanceUid = (String) this.tertiary;
            instanceUid.getClass();
            if (VersionTable.getVersion(database, 1, instanceUid) != 1) {
                SQLiteDatabase writableDatabase = databaseProvider.getWritableDatabase();
                writableDatabase.beginTransactionNonExclusive();
                try {
                    createTable(writableDatabase);
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
            }

            SQLiteDatabase readableDatabase = databaseProvider.getReadableDatabase();
            String propertiesTableName = (String) this.quaternary;
            propertiesTableName.getClass();
            try (Cursor cursor = readableDatabase.query(
                propertiesTableName,
                COLUMNS,
                null,
                null,
                null,
                null,
                null)) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String key = cursor.getString(1);
                    key.getClass();
                    byte[] data = cursor.getBlob(2);
                    DataInputStream dataInput =
                        new DataInputStream(new ByteArrayInputStream(data));
                    // The blob is decoded with the same metadata format writeEntry uses to encode
                    // it.
                    ContentMetadata metadata = CompositeComponent.readMetadata(dataInput);
                    entryMap.put(key, new CachedContent(id, key, metadata));
                    incompleteEntries.put(id, key);
                }
            }
        } catch (SQLiteException e) {
            entryMap.clear();
            incompleteEntries.clear();
            throw new StorageIOException(e);
        }
    }

    @Override
    public AnnotationArgumentVisitor visitMemberAnnotation(ClassIdentifier key, SourceInfo incomingBaseChain) {
        MemberVisitorState state = (MemberVisitorState) this.tertiary;
        ArrayList trackedObjectList = (ArrayList) this.secondary;
        return ((CompositeComponent) state.loader).createAnnotationVisitor(key, incomingBaseChain, trackedObjectList);
    }

    @Override
    public void visitClassLiteralElement(ClassLiteralRef shadowForNode) {
        ((ArrayList) this.primary).add(new ClassLiteralConstant(new ClassLiteralValue(shadowForNode)));
    }

    /**
     * A caller seen for the first time gets two entries, caller to handle and handle to a new
     * record with its own FutureManager. For a known caller only the command sets on its record
     * change, and the sessionToken passed in is not used.
     */
    public void registerController(Object reference, ControllerHandle sessionToken, SessionCommandSet availableSessionCommands, PlayerCommands playbackState) {
        synchronized (this.primary) {
            ControllerHandle existingKey = getKeyForObject(reference);
            if (existingKey == null) {
                ArrayMapStore keyToCallback = (ArrayMapStore) this.secondary;
                keyToCallback.put(reference, sessionToken);
                ArrayMapStore keyToState = (ArrayMapStore) this.tertiary;
                ControllerRecord newTask = new ControllerRecord(reference, new FutureManager(), availableSessionCommands, playbackState);
                keyToState.put(sessionToken, newTask);
            } else {
                ControllerRecord existingState =
                    (ControllerRecord) ((ArrayMapStore) this.tertiary).get(existingKey);
                existingState.getClass();
                existingState.sessionCommands = availableSessionCommands;
                existingState.playerCommands = playbackState;
            }
        }
    }

    /**
     * A fragment already in the list is rejected through StateFailures. The membership check runs
     * before taking the list's lock, and the added flag is set after insertion.
     */
    public void addFragment(FragmentRecord fragment) {
        if (!((ArrayList) this.primary).contains(fragment)) {
            synchronized ((ArrayList) this.primary) {
                ((ArrayList) this.primary).add(fragment);
            }
            fragment.added = true;
            return;
        }
        StateFailures.raise("Fragment already added: ", fragment);
    }

    /**
     * Serializes the metadata to bytes and writes the row with replaceOrThrow, so an existing row
     * with the same primary key id is overwritten and an SQL error is thrown rather than returned.
     */
    public void writeEntry(SQLiteDatabase database, CachedContent entry) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(outputStream);
        ContentMetadata metadata = entry.metadata;
        CompositeComponent.writeMetadata(metadata, dataOutput);
        byte[] metadataBytes = outputStream.toByteArray();
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(entry.id));
        values.put("key", entry.key);
        values.put("metadata", metadataBytes);
        String propertyTableName = (String) this.quaternary;
        propertyTableName.getClass();
        database.replaceOrThrow(propertyTableName, null, values);
    }

    /**
     * Adds the given flag to a copy of the pending commands and queues the task, both under the
     * lock. It does not start a drain; that happens in runTask.
     */
    public void queueCommand(ControllerHandle controllerKey, int initialSize, ControllerTask task) {
        synchronized (this.primary) {
            ControllerRecord sessionTask = (ControllerRecord) ((ArrayMapStore) this.tertiary).get(controllerKey);
            if (sessionTask == null) {
                return;
            }
            PlayerCommands oldState = sessionTask.pendingPlayerCommands;
            oldState.getClass();
            CommandsBuilder builder = new CommandsBuilder(4);
            builder.addAll(oldState.flags);
            builder.add(initialSize);
            sessionTask.pendingPlayerCommands = new PlayerCommands(builder.build());
            sessionTask.taskQueue.add(task);
        }
    }

    /**
     * Purges expired exclusions from both maps, then keeps entries whose service location is not
     * in the primary map and whose priority is not in the secondary map. Excluding location L
     * drops every entry at L, and excluding priority 2 drops every entry with that priority.
     */
    public ArrayList filterNewEntries(List trackGroupConfigurations) {
        long nowMs = SystemClock.elapsedRealtime();
        HashMap baseTrackTypeCache = (HashMap) this.primary;
        removeEntriesOlderThan(nowMs, baseTrackTypeCache);
        HashMap trackTypeCache = (HashMap) this.secondary;
        removeEntriesOlderThan(nowMs, trackTypeCache);

        ArrayList newEntries = new ArrayList();
        for (int i = 0; i < trackGroupConfigurations.size(); i++) {
            BaseUrlEntry trackGroupConfiguration = (BaseUrlEntry) trackGroupConfigurations.get(i);
            if (
                !baseTrackTypeCache.containsKey(trackGroupConfiguration.serviceLocation)
                    && !trackTypeCache.containsKey(trackGroupConfiguration.priority)
            ) {
                newEntries.add(trackGroupConfiguration);
            }
        }
        return newEntries;
    }

    /**
     * Builds the executors: the primary pool has 2 threads, the secondary and tertiary pools have
     * nThreads each, and the quaternary pool has 1. The scheduled pool created last is not stored
     * in any slot.
     */
    public MultiRoleStore(int nThreads) {
        this.kind = 12;
        ThreadFactory f = new NamedThreadFactory("FrescoIoBoundExecutor");
        ExecutorService executorService = Executors.newFixedThreadPool(
            2,
            f);
        executorService.getClass();
        this.primary = executorService;

        f = new NamedThreadFactory("FrescoDecodeExecutor");
        executorService = Executors.newFixedThreadPool(
            nThreads,
            f);
        executorService.getClass();
        this.secondary = executorService;

        f = new NamedThreadFactory("FrescoBackgroundExecutor");
        executorService = Executors.newFixedThreadPool(
            nThreads,
            f);
        executorService.getClass();
        this.tertiary = executorService;

        f = new NamedThreadFactory("FrescoLightWeightBackgroundExecutor");
        executorService = Executors.newFixedThreadPool(
            1,
            f);
        executorService.getClass();
        this.quaternary = executorService;

        f = new NamedThreadFactory("FrescoBackgroundExecutor");
        executorService = Executors.newScheduledThreadPool(
            nThreads,
            f);
        executorService.getClass();
    }

    /**
     * Both lazies come from the same storage, each with a callback bound to this instance and told
     * apart by index 0 or 1.
     */
    public MultiRoleStore(LazyStorage composer, ModuleInfo parentContext) {
        this.kind = 23;
        parentContext.getClass();
        this.primary = composer;
        this.secondary = parentContext;
        SelfCallback onDispose = new SelfCallback(this, 0);
        this.tertiary = composer.lazyOf(onDispose);
        onDispose = new SelfCallback(this, 1);
        this.quaternary = composer.lazyOf(onDispose);
    }

    /**
     * Indexes the file's class messages by resolved class id for createTransition. The
     * LinkedHashMap keeps file order, and its capacity is never below 16.
     */
    public MultiRoleStore(ProtoFile resourceFile, NameTable ttfParser, MetadataVersionInfo layoutCache, SourceProvider layoutPreloader) {
        this.kind = 28;
        this.primary = ttfParser;
        this.secondary = layoutCache;
        this.tertiary = layoutPreloader;
        Iterable textLists = resourceFile.classes;
        textLists.getClass();
        int resize = MapSizing.capacityFor(CollectionSizing.sizeOrDefault(textLists, 10));
        if (resize < 16) {
            resize = 16;
        }
        Map textListSortedByCacheKey = new LinkedHashMap(resize);
        for (Object textList : textLists) {
            ClassMessage text = (ClassMessage) textList;
            textListSortedByCacheKey.put(KotlinSupport.resolveClassId((NameTable) this.primary, text.nameIndex), textList);
        }
        this.quaternary = textListSortedByCacheKey;
    }

    /**
     * A loader registry: the entry list and in-progress set start empty, and every registry shares
     * DEFAULT_RETRY_POLICY.
     */
    public MultiRoleStore(LinkedHandler handleEvent) {
        this.kind = 1;
        this.primary = new ArrayList<>();
        this.tertiary = new HashSet<>();
        this.quaternary = handleEvent;
        MultiLoaderFactory defaultRetryPolicy = DEFAULT_RETRY_POLICY;
        this.secondary = defaultRetryPolicy;
    }

    /**
     * The dispatch state starts as Unknown until a dispatch sets it.
     */
    public MultiRoleStore(InteropFilter implementation) {
        this.kind = 26;
        this.quaternary = implementation;
        DispatchState dispatchState = DispatchState.Unknown;
        this.secondary = dispatchState;
    }

    public MultiRoleStore(ArrayList requestQueue, ProgressiveBitmapFactory progressiveBitmapFactory, CompositeBitmapFactory normalCompositeBitmapFactory, ContentResolver mediaContentResolver) {
        this.kind = 2;
        this.primary = progressiveBitmapFactory;
        this.secondary = normalCompositeBitmapFactory;
        this.tertiary = mediaContentResolver;
        this.quaternary = requestQueue;
    }

    /**
     * The byte only gives this constructor its own signature. Kinds 15, 18 and 25 get their fixed
     * slot setups, and any other kind gets the slots selectWeightedCandidate and filterNewEntries
     * expect.
     */
    public MultiRoleStore(int kind, byte dummy) {
        this.kind = kind;
        switch (kind) {
            case 15: {
                this.primary = new Pools.SimplePool(10);
                this.secondary = new SimpleMap(0);
                this.tertiary = new ArrayList<>();
                this.quaternary = new HashSet<>();
                break;
            }
            case 18: {
                this.primary = new ArrayList<>();
                this.secondary = new HashMap<>();
                this.tertiary = new HashMap<>();
                break;
            }
            case 25: {
                this.primary = new ByteReader();
                this.secondary = new ByteReader();
                this.tertiary = new PgsState();
                break;
            }
            default: {
                Random random = new Random();
                this.tertiary = new HashMap<>();
                this.quaternary = random;
                this.primary = new HashMap<>();
                this.secondary = new HashMap<>();
                break;
            }
        }
    }

    /**
     * The package name is kept in tertiary; the two wrappers built here are not stored in any
     * slot.
     */
    public MultiRoleStore(ProviderConfig contentProvider, Context context, ProviderSettings provider) {
        this.kind = 14;
        context.getClass();
        provider.getClass();
        this.primary = context;
        this.secondary = provider;
        HttpClient okHttpClient = SharedClients.client;
        new ClientWrapper(okHttpClient);
        new ClientAdapter(okHttpClient);
        String sessionTag = context.getPackageName();
        sessionTag.getClass();
        this.tertiary = sessionTag;
    }

    /**
     * The plain Object in primary is the lock for both maps. The session is held weakly, so
     * methods that find it cleared treat the session as gone.
     */
    public MultiRoleStore(SessionImpl implementation) {
        this.kind = 11;
        int orderId = 0;
        this.secondary = new ArrayMapStore(orderId);
        this.tertiary = new ArrayMapStore(orderId);
        this.primary = new Object();
        WeakReference weakReference = new WeakReference(implementation);
        this.quaternary = weakReference;
    }

    public MultiRoleStore(Object primary, Object secondary, Object tertiary, Object quaternary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    /**
     * An insertion-ordered set, so pollCachedData takes pending keys in the order they were added.
     */
    public MultiRoleStore(CallerContext callerContext, ContentCache contentCache) {
        this.kind = 4;
        this.primary = callerContext;
        this.secondary = contentCache;
        LinkedHashSet viewportSet = new LinkedHashSet();
        this.quaternary = viewportSet;
        CallbackBridge listener = new CallbackBridge(this);
        this.tertiary = listener;
    }

    public MultiRoleStore(Context context) {
        this.kind = 6;
        Context appContext = context.getApplicationContext();
        this.primary = appContext;
        ClientWrapper lifecycle = ClientWrapper.DEFAULT;
        this.tertiary = lifecycle;
    }

    /**
     * The same state sits in two slots because createSubsessionForIndex reads quaternary and
     * visitEnd reads tertiary.
     */
    public MultiRoleStore(MemberVisitorState inbound, MemberSignature key) {
        this.kind = 3;
        this.quaternary = inbound;
        this.kind = 3;
        this.tertiary = inbound;
        this.primary = key;
        ArrayList listenerKeyList = new ArrayList();
        this.secondary = listenerKeyList;
    }

    public MultiRoleStore(DisplayState displayManagerState, DisplayEventGateway displayEventGateway, Lazy viewportSizeStateHolder) {
        this.kind = 20;
        displayEventGateway.getClass();
        this.primary = displayManagerState;
        this.secondary = displayEventGateway;
        this.tertiary = viewportSizeStateHolder;
        LinkedHandler listener = new LinkedHandler(this, displayEventGateway);
        this.quaternary = listener;
    }

    public MultiRoleStore(CompositeComponent controllerVisibility, SimpleName project, AnnotationArgumentCollector rootChain) {
        this.kind = 9;
        this.secondary = controllerVisibility;
        this.tertiary = project;
        this.quaternary = rootChain;
        ArrayList snapshotTransforms = new ArrayList();
        this.primary = snapshotTransforms;
    }

    /**
     * primary and secondary both hold the nested collector: forwarded visits use primary and
     * visitEnd finishes secondary.
     */
    public MultiRoleStore(AnnotationArgumentCollector subScopeChain, MultiRoleStore projectedValue, ArrayList accessTracking) {
        this.kind = 8;
        this.secondary = subScopeChain;
        this.tertiary = projectedValue;
        this.quaternary = accessTracking;
        this.primary = subScopeChain;
    }

    /**
     * This and the next three constructors each fill exactly one slot with the object they receive
     * and leave the others null.
     */
    public MultiRoleStore(Signature verifier) {
        this.kind = 10;
        this.primary = verifier;
        this.secondary = null;
        this.tertiary = null;
        this.quaternary = null;
    }

    public MultiRoleStore(Cipher cipher) {
        this.kind = 10;
        this.primary = null;
        this.secondary = cipher;
        this.tertiary = null;
        this.quaternary = null;
    }

    public MultiRoleStore(Mac mac) {
        this.kind = 10;
        this.primary = null;
        this.secondary = null;
        this.tertiary = mac;
        this.quaternary = null;
    }

    public MultiRoleStore(IdentityCredential credential) {
        this.kind = 10;
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
        this.quaternary = credential;
    }

    /**
     * Without a rule, the default rule list is used instead of a one-rule list.
     */
    public MultiRoleStore(MatchRule rule, RuleFunction ruleCloner, NameTable textSource, RuleFunction stringMatcher) {
        this.kind = 22;
        ImmutableSeq defaultRuleStack;
        if (rule != null) {
            defaultRuleStack = ImmutableSeq.of(rule);
        } else {
            ImmutableSeqMarker marker = ImmutableSeq.emptyMarker;
            defaultRuleStack = MatchRule.DEFAULT_RULES;
        }
        this.primary = defaultRuleStack;
        this.secondary = ruleCloner;
        this.tertiary = textSource;
        this.quaternary = stringMatcher;
    }

    public MultiRoleStore(ClassContext layoutblock) {
        this.kind = 13;
        this.quaternary = layoutblock;
        Iterable fontNames = layoutblock.proto.entries;
        fontNames.getClass();
        int resize = MapSizing.capacityFor(CollectionSizing.sizeOrDefault(fontNames, 10));
        if (resize < 16) {
            resize = 16;
        }
        Map fontNameSortedByCacheKey = new LinkedHashMap(resize);
        for (Object fontName : fontNames) {
            EntryProto font = (EntryProto) fontName;
            fontNameSortedByCacheKey.put(KotlinSupport.resolveClassIdFrom((NameLookup) layoutblock.context.names, font.nameIndex), fontName);
        }
        this.primary = fontNameSortedByCacheKey;
        ClassContext layoutblockFromPrimary = (ClassContext) this.quaternary;
        this.secondary = ((ComponentSet) layoutblockFromPrimary.context.components).storage.memoizedOf(new IndexedProvider(this, 10, layoutblockFromPrimary));
        LazyStorage frameClock = ((ComponentSet) ((ClassContext) this.quaternary).context.components).storage;
        KindedProvider fallbackDefinition = new KindedProvider(9, this);
        frameClock.getClass();
        LazyValue sfntFallbackDefinition = new LazyValue(frameClock, fallbackDefinition);
        this.tertiary = sfntFallbackDefinition;
    }

    /**
     * The routing listener is registered with a handler made here, so routing callbacks arrive on
     * that handler's looper.
     */
    public MultiRoleStore(AudioTrack audioTrack, CallbackBridge listener) {
        this.kind = 5;
        this.primary = audioTrack;
        this.secondary = listener;
        Handler handler = PlatformUtil.createHandler(null);
        this.tertiary = handler;
        RoutingListener listener2 = new RoutingListener(this);
        this.quaternary = listener2;
        audioTrack.addOnRoutingChangedListener(listener2, handler);
    }

    /**
     * Cache index storage: nothing is pending yet, and setUid must run before any database method.
     */
    public MultiRoleStore(CacheDatabaseHelper databaseProvider) {
        this.kind = 0;
        this.primary = databaseProvider;
        this.secondary = new SparseArray<>();
    }

    /**
     * Two extra flag arrays are created with the same length as the track selection.
     */
    public MultiRoleStore(TrackGroupInfo trackSelection, boolean[] allowAdaptiveSelections) {
        this.kind = 27;
        this.primary = trackSelection;
        this.secondary = allowAdaptiveSelections;
        int trackGroupLength = trackSelection.length;
        this.tertiary = new boolean[trackGroupLength];
        this.quaternary = new boolean[trackGroupLength];
    }

    static {
        COLUMNS = new String[] {"id", "key", "metadata"};
        DEFAULT_RETRY_POLICY = new MultiLoaderFactory();
        EMPTY_RESULT = new KindedLoader(6);
    }
}
