/*
 * Stand-in for the repository server (see README): the XML requests of service/ProcessRequest.p,
 * read and answered with the client's own XML classes (com.evrono.scm.eclipse.team.xml).
 */
package stubs.repository;

import com.evrono.scm.eclipse.team.xml.XMLBranch;
import com.evrono.scm.eclipse.team.xml.XMLBranches;
import com.evrono.scm.eclipse.team.xml.XMLChange;
import com.evrono.scm.eclipse.team.xml.XMLChangeList;
import com.evrono.scm.eclipse.team.xml.XMLChangeType;
import com.evrono.scm.eclipse.team.xml.XMLCommit;
import com.evrono.scm.eclipse.team.xml.XMLContent;
import com.evrono.scm.eclipse.team.xml.XMLDataEntity;
import com.evrono.scm.eclipse.team.xml.XMLEntity;
import com.evrono.scm.eclipse.team.xml.XMLFileHistory;
import com.evrono.scm.eclipse.team.xml.XMLFileHistoryType;
import com.evrono.scm.eclipse.team.xml.XMLFileRevision;
import com.evrono.scm.eclipse.team.xml.XMLGraph;
import com.evrono.scm.eclipse.team.xml.XMLHistory;
import com.evrono.scm.eclipse.team.xml.XMLMerge;
import com.evrono.scm.eclipse.team.xml.XMLMergeGraph;
import com.evrono.scm.eclipse.team.xml.XMLMergeInfo;
import com.evrono.scm.eclipse.team.xml.XMLNode;
import com.evrono.scm.eclipse.team.xml.XMLTag;
import com.evrono.scm.eclipse.team.xml.XMLTags;

import stubs.appserver.ProcedureError;
import stubs.repository.Repository.Action;
import stubs.repository.Repository.ChangeList;
import stubs.repository.Repository.Item;
import stubs.repository.Repository.State;
import stubs.repository.Repository.Transaction;
import stubs.repository.Repository.View;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Answers one request: a Graph, History, Branches, Tags, Commit, FileRevision, FileHistory,
 * MergeGraph or MergeInfo document, answered with a document of the same kind.
 */
class Requests {

	private static final JAXBContext CONTEXT;
	private static final DatatypeFactory DATES;

	static {
		try {
			CONTEXT = JAXBContext.newInstance(XMLGraph.class, XMLHistory.class, XMLBranches.class, XMLTags.class,
					XMLCommit.class, XMLFileRevision.class, XMLFileHistory.class, XMLMergeGraph.class,
					XMLMergeInfo.class);
			DATES = DatatypeFactory.newInstance();
		} catch (JAXBException | DatatypeConfigurationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final Repository repository;
	/** The open transaction of the session, or null. */
	private final Transaction transaction;
	private final View latest;

	private Requests(Repository repository, Transaction transaction) {
		this.repository = repository;
		this.transaction = transaction;
		latest = repository.view(transaction);
	}

	/** Answers the XML of a request with the XML of the reply. */
	static String process(Repository repository, Transaction transaction, String xml) throws ProcedureError {
		Object request;
		try {
			request = CONTEXT.createUnmarshaller().unmarshal(new StringReader(xml));
		} catch (JAXBException e) {
			throw new ProcedureError("BadRequest", e);
		}
		Object reply;
		synchronized (repository) {
			Requests requests = new Requests(repository, transaction);
			if (request instanceof XMLGraph) {
				reply = requests.graph((XMLGraph) request);
			} else if (request instanceof XMLHistory) {
				reply = requests.history((XMLHistory) request);
			} else if (request instanceof XMLBranches) {
				reply = requests.branches((XMLBranches) request);
			} else if (request instanceof XMLTags) {
				reply = requests.tags((XMLTags) request);
			} else if (request instanceof XMLCommit) {
				reply = requests.commit((XMLCommit) request);
			} else if (request instanceof XMLFileRevision) {
				reply = requests.revision((XMLFileRevision) request);
			} else if (request instanceof XMLFileHistory) {
				reply = requests.fileHistory((XMLFileHistory) request);
			} else if (request instanceof XMLMergeGraph) {
				reply = requests.mergeGraph((XMLMergeGraph) request);
			} else {
				reply = requests.mergeInfo((XMLMergeInfo) request);
			}
		}
		StringWriter out = new StringWriter();
		try {
			CONTEXT.createMarshaller().marshal(reply, out);
		} catch (JAXBException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	// ---------------------------------------------------------------- queries

	/**
	 * A node (the root by default) with its children to the given depth; with Path, the chain from
	 * the top down to it (Depth -1) or its ancestor Depth levels up; with ChildPath, the node at that
	 * path below it.
	 */
	private XMLGraph graph(XMLGraph g) throws ProcedureError {
		View v = latest.at(g.getChangeId());
		String id = g.getNodeId() == null ? repository.rootId : g.getNodeId();
		Integer depth = g.getDepth();
		g.getNode().clear();
		if (v.node(id) == null) {
			return g;
		}
		if (Boolean.TRUE.equals(g.isPath())) {
			List<String> chain = v.chain(id);
			if (depth == null || depth < 0) {
				XMLNode top = null, last = null;
				for (String n : chain) {
					XMLNode x = nodeXML(v, n, 0);
					if (last == null) {
						top = x;
					} else {
						last.getNode().add(x);
					}
					last = x;
				}
				g.getNode().add(top);
			} else {
				g.getNode().add(nodeXML(v, chain.get(Math.max(0, chain.size() - 1 - depth)), 0));
			}
		} else if (g.getChildPath() != null) {
			String found = v.find(id, g.getChildPath());
			if (found != null) {
				g.getNode().add(nodeXML(v, found, 0));
			}
		} else {
			g.getNode().add(nodeXML(v, id, depth == null ? 0 : depth));
		}
		return g;
	}

	/**
	 * The changes of the change list ChangeId; else the change lists that match the ChangeList
	 * given, or that changed the Branch, Tag or Node given, or all: newest first, in the Batch.
	 */
	private XMLHistory history(XMLHistory h) throws ProcedureError {
		if (h.getChangeId() != null) {
			ChangeList c = changeList(h.getChangeId());
			List<XMLChange> changes = new ArrayList<>();
			for (Action a : c.actions) {
				changes.add(changeXML(c, a));
			}
			h.getChange().addAll(batch(changes, h));
			return h;
		}
		List<XMLChangeList> filters = new ArrayList<>(h.getChangeList());
		h.getChangeList().clear();
		List<String> ids = new ArrayList<>();
		XMLEntity limit = null;
		if (h.getBranch() != null || h.getTag() != null) {
			XMLEntity entity = h.getBranch() != null ? h.getBranch() : h.getTag();
			State s = latest.state(entity.getId());
			if (s == null) {
				throw new ProcedureError(h.getBranch() != null ? "BranchNotFound" : "TagNotFound", entity.getId());
			}
			ids.add(entity.getId());
			ids.add(s.node);
			limit = entity;
		}
		if (h.getNode() != null) {
			ids.add(h.getNode().getId());
			limit = h.getNode();
		}
		int last = limit == null ? latest.number : latest.at(limit.getChangeId()).number;
		List<XMLChangeList> lists = new ArrayList<>();
		for (int n = last; n > 0; n--) {
			ChangeList c = repository.changes.get(n - 1);
			boolean match = ids.isEmpty();
			for (String id : ids) {
				Item item = latest.item(id);
				for (State s : item == null ? new ArrayList<State>() : item.states) {
					match |= s.change == n;
				}
			}
			for (XMLChangeList f : filters) {
				match = (f.getChangeId() == null || f.getChangeId().equals(c.id))
						&& (f.getChangeNumber() == null || f.getChangeNumber() == n);
			}
			if (match) {
				XMLChangeList x = new XMLChangeList();
				x.setId(c.id);
				x.setChangeId(c.id);
				x.setChangeNumber(c.number);
				x.setAuthor(c.author);
				x.setDateTime(time(c.time));
				x.setDescription(c.description);
				x.setSize(c.actions.size());
				lists.add(x);
			}
		}
		h.getChangeList().addAll(batch(lists, h));
		return h;
	}

	private static <T> List<T> batch(List<T> list, XMLHistory h) {
		int start = h.getBatch() == null || h.getBatch().getStart() == null ? 0 : h.getBatch().getStart();
		int size = h.getBatch() == null || h.getBatch().getSize() == null ? 0 : h.getBatch().getSize();
		start = Math.max(0, Math.min(start, list.size()));
		return list.subList(start, size <= 0 ? list.size() : Math.min(list.size(), start + size));
	}

	private ChangeList changeList(String changeId) throws ProcedureError {
		for (ChangeList c : repository.changes) {
			if (c.id.equals(changeId)) {
				return c;
			}
		}
		throw new ProcedureError("ChangeNotFound", changeId);
	}

	/** One change of a change list, with the nodes as that change left them (before, if deleted). */
	private XMLChange changeXML(ChangeList c, Action a) {
		View v = repository.new View(a.type.equals("Delete") ? c.number - 1 : c.number, null);
		XMLChange x = new XMLChange();
		x.setType(XMLChangeType.fromValue(a.type));
		char kind = repository.items.get(a.item).kind;
		if (kind == 'B') {
			x.setBranch(branchXML(v, a.item));
		} else if (kind == 'T') {
			x.setTag(tagXML(v, a.item));
		} else {
			State s = v.node(a.item);
			if (s != null && s.parent != null && (a.type.equals("Add") || a.type.equals("Move"))) {
				x.getNode().add(nodeXML(v, s.parent, 0));
			}
			if (s != null) {
				x.getNode().add(nodeXML(v, a.item, 0));
			}
		}
		for (String merge : a.merges) {
			x.getMerge().add(merge(merge));
		}
		return x;
	}

	/** A branch by Id or Name as of ChangeId, the branches of the line of a Node, or all. */
	private XMLBranches branches(XMLBranches b) throws ProcedureError {
		View v = view(b.getBranch());
		for (String id : select(v, 'B', b.getBranch())) {
			Item node = b.getNode() == null ? null : v.item(b.getNode().getId());
			if (b.getNode() == null || node != null && node.lineage.equals(v.item(v.state(id).node).lineage)) {
				b.getBranch().add(branchXML(v, id));
			}
		}
		return b;
	}

	/** A tag by Id or Name as of ChangeId, the tags of a Node, or all. */
	private XMLTags tags(XMLTags t) throws ProcedureError {
		View v = view(t.getTag());
		for (String id : select(v, 'T', t.getTag())) {
			if (t.getNode() == null || t.getNode().getId().equals(v.state(id).node)) {
				t.getTag().add(tagXML(v, id));
			}
		}
		return t;
	}

	/** The view as of the ChangeId of the first filter, else the latest. */
	private View view(List<? extends XMLEntity> filters) throws ProcedureError {
		return filters.isEmpty() ? latest : latest.at(filters.get(0).getChangeId());
	}

	/** The branches or tags of a view that match the Id and Name of the filters, which it empties. */
	private static List<String> select(View v, char kind, List<? extends XMLDataEntity> filters) {
		List<String> ids = new ArrayList<>();
		for (String id : v.ids(kind)) {
			State s = v.entity(id, kind);
			boolean match = s != null;
			for (XMLDataEntity f : filters) {
				match = match && (f.getId() == null || f.getId().equals(id))
						&& (f.getName() == null || f.getName().equals(s.name));
			}
			if (match) {
				ids.add(id);
			}
		}
		filters.clear();
		return ids;
	}

	/** A node's revision as of ChangeId: how many changes made it, its branch, whether it exists. */
	private XMLFileRevision revision(XMLFileRevision r) throws ProcedureError {
		View v = latest.at(r.getChangeId());
		Item item = v.item(r.getNodeId());
		if (item == null) {
			throw new ProcedureError("NodeNotFound", r.getNodeId());
		}
		boolean exists = v.node(item.id) != null;
		int revision = 0;
		for (State s : item.states) {
			revision += s.action != null && s.change <= v.number ? 1 : 0;
		}
		r.setRevisionNumber(revision);
		r.setExists(exists);
		r.setBranchName(exists ? v.branchName(item.id) : null);
		r.setNode(exists ? nodeXML(v, item.id, 0) : null);
		r.setIndirectContributors(false);
		r.setIndirectTargets(false);
		return r;
	}

	/**
	 * The revisions of a node up to ChangeId, newest first: of all the nodes of its line (All), of
	 * the node itself (Branch), or its last one (Latest). Merges are not followed.
	 */
	private XMLFileHistory fileHistory(XMLFileHistory h) throws ProcedureError {
		View v = latest.at(h.getChangeId());
		Item item = v.item(h.getNodeId());
		if (item == null) {
			throw new ProcedureError("NodeNotFound", h.getNodeId());
		}
		List<Item> lines = new ArrayList<>();
		for (Item other : repository.items.values()) {
			if (other == item || h.getType() == XMLFileHistoryType.ALL && other.lineage.equals(item.lineage)) {
				lines.add(other);
			}
		}
		List<Map.Entry<Integer, XMLFileRevision>> revisions = new ArrayList<>();
		boolean merges = h.getType() != XMLFileHistoryType.ALL && h.getType() != XMLFileHistoryType.BRANCH
				&& h.getType() != XMLFileHistoryType.LATEST;
		for (Item line : merges ? new ArrayList<Item>() : lines) {
			int number = 0;
			for (State s : line.states) {
				if (s.action != null && s.change <= v.number) {
					View at = repository.new View(s.change, null);
					boolean exists = at.node(line.id) != null;
					XMLFileRevision r = new XMLFileRevision();
					r.setNodeId(line.id);
					r.setChangeId(at.changeId(s));
					r.setRevisionNumber(++number);
					r.setExists(exists);
					r.setBranchName(exists ? at.branchName(line.id) : null);
					r.setNode(exists ? nodeXML(at, line.id, 0) : null);
					r.setIndirectContributors(false);
					r.setIndirectTargets(false);
					revisions.add(new SimpleEntry<>(s.change, r));
				}
			}
		}
		revisions.sort((a, b) -> b.getKey() - a.getKey());
		h.getFileRevision().clear();
		for (Map.Entry<Integer, XMLFileRevision> r : revisions) {
			if (h.getType() != XMLFileHistoryType.LATEST || h.getFileRevision().isEmpty()) {
				h.getFileRevision().add(r.getValue());
			}
		}
		return h;
	}

	/**
	 * The common ancestor of the source Node and the target NodeId (as of their ChangeIds): the
	 * first node that both were copied from, as of the earlier of the two.
	 */
	private XMLMergeGraph mergeGraph(XMLMergeGraph g) throws ProcedureError {
		XMLNode source = g.getNode();
		g.setNode(null);
		if (source == null) {
			return g;
		}
		List<Object[]> targets = line(g.getNodeId(), latest.at(g.getChangeId()).number);
		for (Object[] s : line(source.getId(), latest.at(source.getChangeId()).number)) {
			for (Object[] t : targets) {
				if (s[0].equals(t[0])) {
					View v = repository.new View(Math.min((Integer) s[1], (Integer) t[1]), null);
					g.setNode(v.node((String) s[0]) == null ? null : nodeXML(v, (String) s[0], 0));
					return g;
				}
			}
		}
		return g;
	}

	/** A node and the nodes it was copied from, each with the change it stood at. */
	private List<Object[]> line(String id, int number) {
		List<Object[]> line = new ArrayList<>();
		for (Item item = latest.item(id); item != null; item = latest.item(item.origin)) {
			line.add(new Object[] { item.id, number });
			number = Math.min(number, item.originChange);
		}
		return line;
	}

	/**
	 * Whether the last change of the contributing node (of the common node, for a deletion) still
	 * has to be merged into the target: if so the Type stays and the Merge to record is returned;
	 * else Type 0.
	 */
	private XMLMergeInfo mergeInfo(XMLMergeInfo m) throws ProcedureError {
		XMLNode source = m.getContribNode() != null ? m.getContribNode() : m.getCommonNode();
		String branch = null;
		if (m.getContribRootNode() != null && latest.node(m.getContribRootNode().getId()) != null) {
			branch = latest.branchOf(latest.chain(m.getContribRootNode().getId()).get(0));
		}
		String action = null;
		Item item = source == null ? null : latest.item(source.getId());
		if (item != null) {
			int last = m.getContribNode() != null ? latest.at(source.getChangeId()).number : latest.number;
			for (State s : item.states) {
				action = s.action != null && s.change <= last ? s.action : action;
			}
		}
		String key = branch + "|" + action;
		boolean merged = action == null;
		for (XMLMerge x : m.getMerge()) {
			merged |= key.equals(x.getBranchId() + "|" + x.getChangeActionId());
		}
		State target = m.getTargetNode() == null ? null : latest.state(m.getTargetNode().getId());
		merged |= target != null && target.merges.contains(key);
		m.getMerge().clear();
		if (merged) {
			m.setType(0);
		} else {
			m.getMerge().add(merge(key));
		}
		return m;
	}

	// ---------------------------------------------------------------- changes

	/**
	 * Applies the changes of a Commit to the session's transaction (giving it its ChangeId first) and
	 * sends them back with the ids of what they made; a Description is the change list's.
	 */
	private XMLCommit commit(XMLCommit c) throws ProcedureError {
		if (transaction == null) {
			throw new ProcedureError("NoTransaction");
		}
		if (transaction.changeId == null) {
			transaction.changeId = repository.newId("c");
		}
		if (c.getDescription() != null) {
			transaction.description = c.getDescription();
		}
		for (XMLChange change : c.getChange()) {
			apply(change);
		}
		c.setChangeId(transaction.changeId);
		return c;
	}

	private View view() {
		return repository.view(transaction);
	}

	private void apply(XMLChange change) throws ProcedureError {
		String action = repository.newId("a");
		List<String> merges = new ArrayList<>();
		for (XMLMerge merge : change.getMerge()) {
			merges.add(merge.getBranchId() + "|" + merge.getChangeActionId());
		}
		XMLChangeType type = change.getType();
		String id;
		if (change.getBranch() != null || change.getTag() != null) {
			char kind = change.getBranch() != null ? 'B' : 'T';
			XMLDataEntity x = kind == 'B' ? change.getBranch() : change.getTag();
			if (type == XMLChangeType.ADD) {
				id = kind == 'B' ? addBranch(change.getBranch(), action) : addTag(change.getTag(), action);
			} else {
				id = x.getId();
				if (view().entity(id, kind) == null) {
					throw new ProcedureError(kind == 'B' ? "BranchNotFound" : "TagNotFound", id);
				}
				State s = repository.change(transaction, id);
				s.action = action;
				if (type == XMLChangeType.DELETE) {
					s.deleted = true;
				} else {
					s.name = x.getName();
					s.comment = x.getComment();
				}
			}
			if (kind == 'B') {
				change.setBranch(branchXML(view(), id));
			} else {
				change.setTag(tagXML(view(), id));
			}
		} else {
			List<XMLNode> nodes = change.getNode();
			if (type == XMLChangeType.ADD) {
				String parent = folder(nodes.get(0).getId());
				id = addNode(parent, nodes.get(1), action, merges);
				bump(parent);
				nodes.set(1, nodeXML(view(), id, levels(nodes.get(1))));
			} else if (type == XMLChangeType.MOVE) {
				id = move(folder(nodes.get(0).getId()), nodes.get(1), action);
				nodes.set(1, nodeXML(view(), id, 0));
			} else {
				XMLNode x = nodes.get(0);
				id = x.getId();
				State old = reachable(id);
				if (type == XMLChangeType.DELETE && old.parent == null) {
					throw new ProcedureError("NodeIsRoot", id);
				}
				if (x.getContent() != null && old.folder) {
					throw new ProcedureError("NodeTypeMismatch", old.path);
				}
				if (type == XMLChangeType.UPDATE && x.getPath() != null && !x.getPath().equals(old.path)) {
					checkName(old.parent, x.getPath(), id);
				}
				State s = repository.change(transaction, id);
				s.action = action;
				if (type == XMLChangeType.DELETE) {
					s.deleted = true;
				} else {
					s.path = x.getPath() == null ? s.path : x.getPath();
					s.name = x.getName();
					s.comment = x.getComment();
					if (x.getContent() != null) {
						s.content = s.data = repository.newContent(transaction);
						s.charset = x.getContent().getCharset();
						s.length = x.getContent().getLength();
					} else if (s.folder) {
						s.data = repository.newId("d");
					}
					nodes.set(0, nodeXML(view(), id, 0));
				}
				bump(s.parent);
			}
			repository.change(transaction, id).merges.addAll(merges);
		}
		Action a = new Action(action, type.value(), id);
		a.merges.addAll(merges);
		transaction.actions.add(a);
	}

	/** Adds a node (and the nodes nested in it) under a folder. */
	private String addNode(String parent, XMLNode x, String action, List<String> merges) throws ProcedureError {
		checkName(parent, x.getPath(), null);
		Item item = repository.add(transaction, 'N');
		State s = transaction.states.get(item.id);
		s.action = action;
		s.parent = parent;
		s.path = x.getPath();
		s.name = x.getName();
		s.comment = x.getComment();
		s.folder = x.getContent() == null;
		if (s.folder) {
			s.data = repository.newId("d");
		} else {
			s.content = s.data = repository.newContent(transaction);
			s.charset = x.getContent().getCharset();
			s.length = x.getContent().getLength();
		}
		s.merges.addAll(merges);
		for (XMLNode child : x.getNode()) {
			addNode(item.id, child, action, merges);
		}
		return item.id;
	}

	/** Moves a node under a folder, under the name given; a file gets a new content to fill. */
	private String move(String folder, XMLNode x, String action) throws ProcedureError {
		String id = x.getId();
		State old = reachable(id);
		if (old.parent == null) {
			throw new ProcedureError("NodeIsRoot", id);
		}
		if (view().chain(folder).contains(id)) {
			throw new ProcedureError("MoveIntoItself", old.path);
		}
		String name = x.getPath() == null ? old.path : x.getPath();
		checkName(folder, name, id);
		State s = repository.change(transaction, id);
		s.action = action;
		s.parent = folder;
		s.path = name;
		if (!s.folder) {
			s.content = repository.newContent(transaction);
			if (x.getContent() != null) {
				s.charset = x.getContent().getCharset();
				s.length = x.getContent().getLength();
			}
		}
		bump(old.parent);
		bump(folder);
		return id;
	}

	/** A branch: a copy of a folder's tree as of the folder's ChangeId, kept apart from the root. */
	private String addBranch(XMLBranch x, String action) throws ProcedureError {
		XMLNode node = x.getNode();
		View source = view().at(node.getChangeId());
		State from = source.node(node.getId());
		if (from == null) {
			throw new ProcedureError("NodeNotFound", node.getId());
		}
		if (!from.folder) {
			throw new ProcedureError("NotAFolder", from.path);
		}
		String top = copy(source, node.getId(), null, action);
		Item branch = repository.add(transaction, 'B');
		State s = transaction.states.get(branch.id);
		s.action = action;
		s.name = x.getName();
		s.comment = x.getComment();
		s.node = top;
		s.branchName = source.branchName(node.getId());
		return branch.id;
	}

	private String copy(View source, String id, String parent, String action) {
		Item item = repository.add(transaction, 'N');
		item.lineage = source.item(id).lineage;
		item.origin = id;
		item.originChange = source.transaction == null ? source.number : repository.changes.size() + 1;
		State s = source.state(id).copy();
		s.change = 0;
		s.action = action;
		s.parent = parent;
		s.merges.clear();
		transaction.states.put(item.id, s);
		for (String child : source.children(id)) {
			copy(source, child, item.id, action);
		}
		return item.id;
	}

	/** A tag: a node as of its ChangeId. */
	private String addTag(XMLTag x, String action) throws ProcedureError {
		XMLNode node = x.getNode();
		View source = view().at(node.getChangeId());
		State from = source.node(node.getId());
		if (from == null) {
			throw new ProcedureError("NodeNotFound", node.getId());
		}
		Item tag = repository.add(transaction, 'T');
		State s = transaction.states.get(tag.id);
		s.action = action;
		s.name = x.getName();
		s.comment = x.getComment();
		s.node = node.getId();
		s.nodeChange = source.changeId(from);
		s.branchName = source.branchName(node.getId());
		return tag.id;
	}

	/** Gives the folder and the folders above it the transaction's change. */
	private void bump(String folder) {
		for (String id = folder; id != null; id = repository.change(transaction, id).parent) {
		}
	}

	private State reachable(String id) throws ProcedureError {
		State s = view().node(id);
		if (s == null) {
			throw new ProcedureError("NodeNotFound", id);
		}
		return s;
	}

	private String folder(String id) throws ProcedureError {
		if (!reachable(id).folder) {
			throw new ProcedureError("NotAFolder", view().state(id).path);
		}
		return id;
	}

	/** A name must be one path segment, not yet used in the folder by another node. */
	private void checkName(String folder, String name, String self) throws ProcedureError {
		if (name == null || name.isEmpty() || name.contains("/")) {
			throw new ProcedureError("BadName", name);
		}
		String other = view().child(folder, name);
		if (other != null && !other.equals(self)) {
			throw new ProcedureError("NodeExists", name);
		}
	}

	private static int levels(XMLNode x) {
		int levels = 0;
		for (XMLNode child : x.getNode()) {
			levels = Math.max(levels, levels(child) + 1);
		}
		return levels;
	}

	// ---------------------------------------------------------------- replies

	private void entity(View v, XMLDataEntity x, String id, State s) {
		ChangeList c = v.changeList(s);
		x.setId(id);
		x.setChangeId(v.changeId(s));
		x.setName(s.name);
		x.setComment(s.comment);
		x.setChangeNumber(c == null ? null : c.number);
		x.setAuthor(c == null ? v.transaction.user : c.author);
		x.setDateTime(time(c == null ? System.currentTimeMillis() : c.time));
	}

	/**
	 * A reachable node: files with their Content, folders with Children and the levels of children
	 * included (Depth; negative for all).
	 */
	private XMLNode nodeXML(View v, String id, int depth) {
		State s = v.node(id);
		XMLNode x = new XMLNode();
		entity(v, x, id, s);
		x.setLineageId(v.item(id).lineage);
		x.setDataId(s.data);
		x.setPath(s.path);
		if (!s.folder) {
			XMLContent content = new XMLContent();
			content.setId(s.content);
			content.setCharset(s.charset);
			content.setLength(s.length);
			x.setContent(content);
			return x;
		}
		List<String> children = v.children(id);
		x.setChildren(!children.isEmpty());
		int levels = 0;
		for (String child : depth == 0 ? new ArrayList<String>() : children) {
			XMLNode c = nodeXML(v, child, depth - 1);
			x.getNode().add(c);
			levels = Math.max(levels, c.getDepth() == null ? 1 : c.getDepth() + 1);
		}
		x.setDepth(depth < 0 ? levels : depth);
		return x;
	}

	private XMLBranch branchXML(View v, String id) {
		State s = v.state(id);
		XMLBranch x = new XMLBranch();
		entity(v, x, id, s);
		x.setBranchName(s.branchName);
		x.setNode(v.node(s.node) == null ? null : nodeXML(v, s.node, 0));
		return x;
	}

	private XMLTag tagXML(View v, String id) {
		State s = v.state(id);
		XMLTag x = new XMLTag();
		entity(v, x, id, s);
		x.setBranchName(s.branchName);
		try {
			View at = v.at(s.nodeChange);
			x.setNode(at.node(s.node) == null ? null : nodeXML(at, s.node, 0));
		} catch (ProcedureError e) {
			// the tag's change is not committed
		}
		return x;
	}

	private static XMLMerge merge(String key) {
		String[] parts = key.split("\\|", 2);
		XMLMerge x = new XMLMerge();
		x.setBranchId(parts[0].equals("null") ? null : parts[0]);
		x.setChangeActionId(parts[1].equals("null") ? null : parts[1]);
		return x;
	}

	private static XMLGregorianCalendar time(long millis) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(millis);
		return DATES.newXMLGregorianCalendar(calendar);
	}
}
