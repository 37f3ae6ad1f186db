/*
 * Stand-in for the repository server (see README): the repository it keeps in the application
 * server's data directory. Folders and files, each kept as a list of states made by change lists,
 * branches (copies of a folder tree) and tags (a node as of a change), and the contents of the
 * files. A transaction sees its own changes; they become a change list when it stops and vanish
 * when it is aborted.
 */
package stubs.repository;

import stubs.appserver.ProcedureError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small versioned repository. Its lists and maps are read and changed by the request handlers,
 * which hold the repository's lock while they do so.
 */
public class Repository implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Map<File, Repository> OPEN = new HashMap<>();

	/** The state of a node, branch or tag that one change made. */
	static class State implements Serializable {
		private static final long serialVersionUID = 1L;
		/** The number of the change list that made it; 0 while its transaction is open. */
		int change;
		/** The change action that made it; null when only something below the folder changed. */
		String action;
		boolean deleted;
		String name, comment;
		/** Nodes: the parent folder (null for the root and a branch's copy), own name, data id. */
		String parent, path, data;
		boolean folder;
		/** Files: the content id, its charset and length. */
		String content, charset;
		long length;
		/** Nodes: the merges recorded ("branchId|changeActionId"). */
		List<String> merges = new ArrayList<>();
		/** Branches and tags: the node, the change a tag holds it at, the branch it was made on. */
		String node, nodeChange, branchName;

		State copy() {
			State s = new State();
			s.change = change;
			s.action = action;
			s.deleted = deleted;
			s.name = name;
			s.comment = comment;
			s.parent = parent;
			s.path = path;
			s.data = data;
			s.folder = folder;
			s.content = content;
			s.charset = charset;
			s.length = length;
			s.merges = new ArrayList<>(merges);
			s.node = node;
			s.nodeChange = nodeChange;
			s.branchName = branchName;
			return s;
		}
	}

	/** A node ('N'), branch ('B') or tag ('T') with its states, oldest first. */
	static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		final String id;
		final char kind;
		/** Nodes: the first node of the line this one was copied from, and the node and change copied. */
		String lineage, origin;
		int originChange;
		final List<State> states = new ArrayList<>();

		Item(String id, char kind) {
			this.id = id;
			this.kind = kind;
			lineage = id;
		}
	}

	/** One change of a change list. */
	static class Action implements Serializable {
		private static final long serialVersionUID = 1L;
		final String id, type, item;
		final List<String> merges = new ArrayList<>();

		Action(String id, String type, String item) {
			this.id = id;
			this.type = type;
			this.item = item;
		}
	}

	static class ChangeList implements Serializable {
		private static final long serialVersionUID = 1L;
		String id, author, description;
		int number;
		long time;
		final List<Action> actions = new ArrayList<>();
	}

	/** The changes of one open transaction, seen only by the session that runs it. */
	class Transaction {
		final String user;
		String changeId, description;
		final Map<String, State> states = new LinkedHashMap<>();
		final Map<String, Item> added = new LinkedHashMap<>();
		final List<Action> actions = new ArrayList<>();
		final Map<String, ByteArrayOutputStream> contents = new HashMap<>();

		Transaction(String user) {
			this.user = user;
		}

		Repository getRepository() {
			return Repository.this;
		}
	}

	/** The repository as of a change list, or as a transaction sees it. */
	class View {
		final int number;
		final Transaction transaction;
		private Map<String, List<String>> children;

		View(int number, Transaction transaction) {
			this.number = number;
			this.transaction = transaction;
		}

		Item item(String id) {
			Item item = id == null ? null : items.get(id);
			return item != null || transaction == null ? item : transaction.added.get(id);
		}

		/** The state of an item, deleted or not; null before the item was made. */
		State state(String id) {
			if (transaction != null && transaction.states.containsKey(id)) {
				return transaction.states.get(id);
			}
			Item item = items.get(id);
			if (item != null) {
				for (int i = item.states.size() - 1; i >= 0; i--) {
					if (item.states.get(i).change <= number) {
						return item.states.get(i);
					}
				}
			}
			return null;
		}

		/** The state of a branch or tag that exists in this view, else null. */
		State entity(String id, char kind) {
			Item item = item(id);
			State s = item == null || item.kind != kind ? null : state(id);
			return s == null || s.deleted ? null : s;
		}

		/** The state of a node that can be reached from the root or a branch, else null. */
		State node(String id) {
			Item item = item(id);
			State s = item == null || item.kind != 'N' ? null : state(id);
			if (s == null || s.deleted) {
				return null;
			}
			if (s.parent == null) {
				return id.equals(rootId) || branchOf(id) != null ? s : null;
			}
			return node(s.parent) == null ? null : s;
		}

		/** The branch whose copy has the given top node, else null. */
		String branchOf(String top) {
			for (String id : ids('B')) {
				State b = entity(id, 'B');
				if (b != null && top.equals(b.node)) {
					return id;
				}
			}
			return null;
		}

		/** The name of the branch a reachable node is on; null on the root's line. */
		String branchName(String id) {
			List<String> chain = chain(id);
			String branch = branchOf(chain.get(0));
			return branch == null ? null : state(branch).name;
		}

		/** The reachable nodes from the top (root or branch copy) down to the given node. */
		List<String> chain(String id) {
			List<String> chain = new ArrayList<>();
			for (String n = id; n != null; n = state(n).parent) {
				chain.add(0, n);
			}
			return chain;
		}

		/** The ids of the items of a kind made in this view, in the order they were made. */
		List<String> ids(char kind) {
			List<String> ids = new ArrayList<>();
			for (Item item : all()) {
				if (item.kind == kind && state(item.id) != null) {
					ids.add(item.id);
				}
			}
			return ids;
		}

		private List<Item> all() {
			List<Item> all = new ArrayList<>(items.values());
			if (transaction != null) {
				all.addAll(transaction.added.values());
			}
			return all;
		}

		/** The undeleted children of a folder, in the order they were made. */
		List<String> children(String folder) {
			if (children == null) {
				children = new HashMap<>();
				for (Item item : all()) {
					State s = item.kind == 'N' ? state(item.id) : null;
					if (s != null && !s.deleted && s.parent != null) {
						children.computeIfAbsent(s.parent, k -> new ArrayList<>()).add(item.id);
					}
				}
			}
			return children.getOrDefault(folder, new ArrayList<>());
		}

		/** The child of a folder with the given name, else null. */
		String child(String folder, String name) {
			for (String id : children(folder)) {
				if (state(id).path.equals(name)) {
					return id;
				}
			}
			return null;
		}

		/** The node at a relative path ("a/b") below a node, else null. */
		String find(String id, String path) {
			for (String segment : path.split("/")) {
				if (id != null && !segment.isEmpty()) {
					id = child(id, segment);
				}
			}
			return id;
		}

		/** The id of the change list that made a state. */
		String changeId(State s) {
			return s.change == 0 ? transaction.changeId : changes.get(s.change - 1).id;
		}

		/** The change list that made a state; null while its transaction is open. */
		ChangeList changeList(State s) {
			return s.change == 0 ? null : changes.get(s.change - 1);
		}

		/** The view of the same repository as of a change list given by id (null: this one). */
		View at(String changeId) throws ProcedureError {
			if (changeId == null || transaction != null && changeId.equals(transaction.changeId)) {
				return this;
			}
			for (ChangeList c : changes) {
				if (c.id.equals(changeId)) {
					return new View(c.number, null);
				}
			}
			throw new ProcedureError("ChangeNotFound", changeId);
		}
	}

	final List<ChangeList> changes = new ArrayList<>();
	final Map<String, Item> items = new LinkedHashMap<>();
	String rootId;
	private int lastId;
	private transient File dir;

	/**
	 * The repository kept in a data directory, read from it on first use; a new one holds an empty
	 * root folder made by change list 1.
	 */
	public static synchronized Repository get(File dataDir) throws IOException {
		File dir = new File(dataDir, "repository").getCanonicalFile();
		Repository repository = OPEN.get(dir);
		if (repository == null) {
			File file = new File(dir, "repository.ser");
			if (file.exists()) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
					repository = (Repository) in.readObject();
				} catch (ClassNotFoundException e) {
					throw new IOException(e);
				}
				repository.dir = dir;
			} else {
				repository = new Repository();
				repository.dir = dir;
				Transaction t = repository.new Transaction("");
				t.changeId = repository.newId("c");
				Item root = repository.add(t, 'N');
				State s = repository.new View(0, t).state(root.id);
				s.folder = true;
				s.path = "";
				s.data = repository.newId("d");
				repository.rootId = root.id;
				t.actions.add(new Action(repository.newId("a"), "Add", root.id));
				repository.commit(t);
			}
			OPEN.put(dir, repository);
		}
		return repository;
	}

	String newId(String prefix) {
		return prefix + ++lastId;
	}

	/** The view of the latest change list, with the transaction's changes if one is given. */
	View view(Transaction transaction) {
		return new View(changes.size(), transaction);
	}

	/** Makes an item in a transaction, with a new state in it. */
	Item add(Transaction t, char kind) {
		Item item = new Item(newId(kind == 'N' ? "n" : kind == 'B' ? "b" : "t"), kind);
		t.added.put(item.id, item);
		t.states.put(item.id, new State());
		return item;
	}

	/** The state of an item that the transaction changes: a copy of the one it sees, made once. */
	State change(Transaction t, String id) {
		State s = t.states.get(id);
		if (s == null) {
			s = view(t).state(id).copy();
			s.change = 0;
			s.action = null;
			t.states.put(id, s);
		}
		return s;
	}

	/** A new, empty content written by the transaction's session. */
	String newContent(Transaction t) {
		String id = newId("f");
		t.contents.put(id, new ByteArrayOutputStream());
		return id;
	}

	/** One block of a content, or null when there is no such content. */
	byte[] read(Transaction t, String contentId, long offset, int size) throws IOException {
		ByteArrayOutputStream pending = t == null ? null : t.contents.get(contentId);
		if (pending != null) {
			byte[] bytes = pending.toByteArray();
			int from = (int) Math.min(offset, bytes.length);
			return Arrays.copyOfRange(bytes, from, (int) Math.min(bytes.length, from + (long) size));
		}
		File file = contentFile(contentId);
		if (contentId == null || !file.isFile()) {
			return null;
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] bytes = new byte[(int) Math.max(0, Math.min(size, in.length() - offset))];
			in.seek(offset);
			in.readFully(bytes);
			return bytes;
		}
	}

	private File contentFile(String contentId) {
		return new File(new File(dir, "content"), String.valueOf(contentId));
	}

	/**
	 * Stops a transaction: its changes become the next change list, and it is saved with the new
	 * contents. A transaction that changed nothing leaves nothing.
	 */
	synchronized void commit(Transaction t) throws IOException {
		if (t.actions.isEmpty()) {
			return;
		}
		ChangeList c = new ChangeList();
		c.id = t.changeId;
		c.number = changes.size() + 1;
		c.author = t.user;
		c.time = System.currentTimeMillis();
		c.description = t.description;
		c.actions.addAll(t.actions);
		File contents = new File(dir, "content");
		contents.mkdirs();
		for (Map.Entry<String, ByteArrayOutputStream> content : t.contents.entrySet()) {
			try (FileOutputStream out = new FileOutputStream(contentFile(content.getKey()))) {
				content.getValue().writeTo(out);
			}
		}
		items.putAll(t.added);
		View latest = view(null);
		for (Map.Entry<String, State> e : t.states.entrySet()) {
			State s = e.getValue();
			if (s.action == null && latest.state(e.getKey()) != null) {
				// only something below changed: keep what other transactions made of the folder
				s = latest.state(e.getKey()).copy();
				s.action = null;
			}
			s.change = c.number;
			items.get(e.getKey()).states.add(s);
		}
		changes.add(c);
		save();
	}

	private void save() throws IOException {
		dir.mkdirs();
		File file = new File(dir, "repository.ser");
		File temp = new File(dir, "repository.ser.new");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
			out.writeObject(this);
		}
		Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
