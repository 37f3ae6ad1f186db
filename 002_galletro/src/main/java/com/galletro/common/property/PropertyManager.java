package com.galletro.common.property;

import com.galletro.common.exception.ProException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Properties of the administration server's plug-ins: groups of name=value properties kept in a
 * file, a group a "[A.B.C]" line followed by its "name=value" lines ('#' starts a comment). A
 * group inherits the properties of its parent groups ("A.B", then "A"); names of groups and
 * properties match without regard to case. A schema, in the same form, gives the attributes of
 * the properties of the groups at or below each of its groups, as "attribute=value;..." (type:
 * string, integer or boolean; default; category; min and max for integers).
 */
public class PropertyManager {

	/** A property or schema file that can't be found or read: a message id and its arguments. */
	public static class PropertyException extends ProException {

		private static final long serialVersionUID = 1L;

		public PropertyException(String messageId, Object[] arguments) {
			super(messageId, arguments);
		}
	}

	/** The group named is not there. */
	public static class NoSuchGroupException extends PropertyException {

		private static final long serialVersionUID = 1L;

		public NoSuchGroupException(String group) {
			super("NoSuchGroup", new Object[] { group });
		}
	}

	/** Values that the schema refuses: each error a message id and its arguments. */
	public static class PropertyValuesException extends PropertyException {

		private static final long serialVersionUID = 1L;

		public PropertyValuesException(Vector errors) {
			super("InvalidPropertyValues", errors.toArray());
		}
	}

	/** A property of a group: its value (null when unset) and its schema default. */
	public static class Property {
		private final String m_name;
		private final String m_value;
		private final String m_default;

		public Property(String name, String value, String defaultValue) {
			m_name = name;
			m_value = value;
			m_default = defaultValue;
		}

		public String getName() {
			return m_name;
		}

		public String getValue() {
			return m_value;
		}

		public String getValueOrDefault() {
			return m_value != null ? m_value : m_default;
		}
	}

	/** The properties of a group, one at a time. */
	public static class PropertyCollection implements Enumeration {
		private final Iterator<Property> m_properties;

		PropertyCollection(List<Property> properties) {
			m_properties = properties.iterator();
		}

		public boolean hasMoreElements() {
			return m_properties.hasNext();
		}

		public Object nextElement() {
			return m_properties.next();
		}
	}

	private Map<String, Map<String, String>> m_groups = newMap();
	private final Map<String, Map<String, Hashtable>> m_schema = newMap();
	private String m_path;

	private static <V> Map<String, V> newMap() {
		return new TreeMap<String, V>(String.CASE_INSENSITIVE_ORDER);
	}

	/** Reads the groups of a property file; their file becomes this manager's path. */
	public synchronized void load(String path) throws PropertyException {
		try (InputStream in = new FileInputStream(path)) {
			Map<String, Map<String, String>> groups = newMap();
			read(in, groups);
			m_groups = groups;
			m_path = path;
		} catch (IOException e) {
			throw new PropertyException("CannotReadProperties", new Object[] { path, e.toString() });
		}
	}

	/** Reads a schema and adds its groups' property attributes to those known. */
	public synchronized void loadSchema(InputStream in) throws IOException {
		Map<String, Map<String, String>> groups = newMap();
		read(in, groups);
		for (Map.Entry<String, Map<String, String>> group : groups.entrySet()) {
			Map<String, Hashtable> props = m_schema.computeIfAbsent(group.getKey(), k -> newMap());
			for (Map.Entry<String, String> prop : group.getValue().entrySet()) {
				Hashtable attrs = new Hashtable();
				for (String attr : prop.getValue().split(";")) {
					int eq = attr.indexOf('=');
					if (eq > 0) {
						attrs.put(attr.substring(0, eq).trim(), attr.substring(eq + 1).trim());
					}
				}
				props.put(prop.getKey(), attrs);
			}
		}
	}

	private static void read(InputStream in, Map<String, Map<String, String>> groups) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		Map<String, String> group = null;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("[") && line.endsWith("]")) {
				group = groups.computeIfAbsent(line.substring(1, line.length() - 1).trim(), k -> newMap());
			} else if (group != null && !line.startsWith("#") && line.indexOf('=') > 0) {
				int eq = line.indexOf('=');
				group.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	/** Writes the groups to a file, the comment first. */
	public synchronized void save(String path, String comment) throws IOException {
		File file = new File(path);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			if (comment != null) {
				out.write("# " + comment + "\n\n");
			}
			for (Map.Entry<String, Map<String, String>> group : m_groups.entrySet()) {
				out.write("[" + group.getKey() + "]\n");
				for (Map.Entry<String, String> prop : group.getValue().entrySet()) {
					out.write("    " + prop.getKey() + "=" + prop.getValue() + "\n");
				}
				out.write("\n");
			}
		}
		m_path = path;
	}

	/** The file the groups were read from or last saved to. */
	public String getPath() {
		return m_path;
	}

	public synchronized boolean groupExists(String group) {
		return m_groups.containsKey(group);
	}

	/**
	 * The groups below a group.
	 * 
	 * @param fullNames their full paths, else the last part of their names
	 * @param includeParent the parent group first, when it is there
	 * @param allLevels every group below it, else its children only
	 */
	public synchronized String[] groups(String parent, boolean fullNames, boolean includeParent, boolean allLevels) {
		List<String> names = new ArrayList<String>();
		if (includeParent && m_groups.containsKey(parent)) {
			names.add(parent);
		}
		String prefix = parent.toLowerCase() + ".";
		for (String group : m_groups.keySet()) {
			if (group.toLowerCase().startsWith(prefix)
					&& (allLevels || group.indexOf('.', prefix.length()) < 0)) {
				names.add(fullNames ? group : group.substring(prefix.length()));
			}
		}
		return names.toArray(new String[0]);
	}

	/**
	 * The properties of a group.
	 * 
	 * @param inherited with those it inherits from its parent groups
	 * @param withSchema with the properties its schema names that are unset, at their defaults
	 */
	public synchronized PropertyCollection properties(String group, boolean inherited, boolean withSchema)
			throws NoSuchGroupException {
		if (!m_groups.containsKey(group)) {
			throw new NoSuchGroupException(group);
		}
		Map<String, String> values = inherited ? effectiveValues(group) : m_groups.get(group);
		Map<String, Hashtable> schema = schemaOf(group);
		List<Property> props = new ArrayList<Property>();
		for (Map.Entry<String, String> prop : values.entrySet()) {
			Hashtable attrs = schema.get(prop.getKey());
			props.add(new Property(prop.getKey(), prop.getValue(),
					attrs == null ? null : (String) attrs.get("default")));
		}
		if (withSchema) {
			for (Map.Entry<String, Hashtable> prop : schema.entrySet()) {
				if (!values.containsKey(prop.getKey())) {
					props.add(new Property(prop.getKey(), null, (String) prop.getValue().get("default")));
				}
			}
		}
		return new PropertyCollection(props);
	}

	/** The values a group has and inherits, its own over its parents'. */
	private Map<String, String> effectiveValues(String group) {
		Map<String, String> values = newMap();
		for (String g : lineage(group)) {
			Map<String, String> own = m_groups.get(g);
			if (own != null) {
				values.putAll(own);
			}
		}
		return values;
	}

	/** A group's path and its parents', the topmost first. */
	private static List<String> lineage(String group) {
		List<String> paths = new ArrayList<String>();
		for (int dot = group.indexOf('.'); dot > 0; dot = group.indexOf('.', dot + 1)) {
			paths.add(group.substring(0, dot));
		}
		paths.add(group);
		return paths;
	}

	/**
	 * A property by its full name ("GROUP.name"), as the group has or inherits it, else its
	 * schema default; null when it has none.
	 */
	public synchronized String getProperty(String fullName) {
		int dot = fullName.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		String group = fullName.substring(0, dot);
		String name = fullName.substring(dot + 1);
		String value = effectiveValues(group).get(name);
		if (value == null) {
			Hashtable attrs = schemaOf(group).get(name);
			value = attrs == null ? null : (String) attrs.get("default");
		}
		return value;
	}

	public boolean getBooleanProperty(String fullName) {
		String value = getProperty(fullName);
		return value != null && (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes"));
	}

	/** A property whose value is a comma-separated list; null when it is not set. */
	public String[] getArrayProperty(String fullName) {
		String value = getProperty(fullName);
		if (value == null) {
			return null;
		}
		if (value.trim().isEmpty()) {
			return new String[0];
		}
		String[] values = value.split(",");
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
		}
		return values;
	}

	/** Sets a property whose value is a list; false when its name has no group. */
	public boolean putArrayProperty(String fullName, String[] values) {
		return putProperty(fullName, String.join(",", values));
	}

	/** Sets a property of a group by its full name ("GROUP.name"), making the group if need be. */
	public synchronized boolean putProperty(String fullName, String value) {
		int dot = fullName.lastIndexOf('.');
		if (dot <= 0) {
			return false;
		}
		m_groups.computeIfAbsent(fullName.substring(0, dot), k -> newMap()).put(fullName.substring(dot + 1), value);
		return true;
	}

	/**
	 * Sets properties of a group, making the group if need be, after checking them against the
	 * schema; an empty value unsets a property.
	 */
	public synchronized void setProperties(String group, Map<String, String> props) throws PropertyValuesException {
		Vector errors = validateProperties(props.keySet().toArray(new String[0]), group, new Hashtable(props),
				new Hashtable());
		if (!errors.isEmpty()) {
			throw new PropertyValuesException(errors);
		}
		Map<String, String> own = m_groups.computeIfAbsent(group, k -> newMap());
		for (Map.Entry<String, String> prop : props.entrySet()) {
			if (prop.getValue().isEmpty()) {
				own.remove(prop.getKey());
			} else {
				own.put(prop.getKey(), prop.getValue());
			}
		}
	}

	/**
	 * Sets the properties that a schema group gives of a group at or below it (as setProperties
	 * does); the others are left out.
	 * 
	 * @throws NoSuchGroupException if the schema has no such group, or the group is not below it
	 */
	public synchronized void setConfiguration(String schemaGroup, String group, Hashtable props)
			throws PropertyException {
		Map<String, Hashtable> schema = m_schema.get(schemaGroup);
		if (schema == null || !(group + ".").toLowerCase().startsWith(schemaGroup.toLowerCase() + ".")) {
			throw new NoSuchGroupException(schemaGroup);
		}
		Map<String, String> own = newMap();
		for (Object name : props.keySet()) {
			if (schema.containsKey(name)) {
				own.put((String) name, String.valueOf(props.get(name)));
			}
		}
		setProperties(group, own);
	}

	/** Removes a group and the groups below it. */
	public synchronized void removeGroup(String group) throws NoSuchGroupException {
		if (m_groups.remove(group) == null) {
			throw new NoSuchGroupException(group);
		}
		m_groups.keySet().removeIf(g -> g.toLowerCase().startsWith(group.toLowerCase() + "."));
	}

	/** Each schema group's properties, each with its attributes. */
	public synchronized Hashtable getGroupSchemaHashtable() {
		Hashtable schema = new Hashtable();
		for (Map.Entry<String, Map<String, Hashtable>> group : m_schema.entrySet()) {
			schema.put(group.getKey(), new Hashtable(group.getValue()));
		}
		return schema;
	}

	/** The properties a group sets itself, not those it inherits. */
	public synchronized Hashtable getGroupAttributeHashtable(String group) throws NoSuchGroupException {
		Map<String, String> own = m_groups.get(group);
		if (own == null) {
			throw new NoSuchGroupException(group);
		}
		return new Hashtable(own);
	}

	/** The attributes of each property the schema gives a group, its own over its parents'. */
	public synchronized Hashtable<String, Hashtable> getPropertySchemaHashtable(String group) {
		return new Hashtable<String, Hashtable>(schemaOf(group));
	}

	/** The schema a group has and inherits, its property names matched without regard to case. */
	private synchronized Map<String, Hashtable> schemaOf(String group) {
		Map<String, Hashtable> props = newMap();
		for (String g : lineage(group)) {
			Map<String, Hashtable> own = m_schema.get(g);
			if (own != null) {
				props.putAll(own);
			}
		}
		return props;
	}

	/** The property schema of a group by category: category, then property, then attributes. */
	public Hashtable getCategorySchemaHashtable(String group) {
		return getCategorySchemaHashtable(group, (String[]) null);
	}

	/** The attributes of the properties of one category of a group's schema. */
	public Hashtable getCategorySchemaHashtable(String group, String category) {
		Hashtable props = (Hashtable) getCategorySchemaHashtable(group, new String[] { category }).get(category);
		return props == null ? new Hashtable() : props;
	}

	/**
	 * The property schema of a group by category, for the categories and properties named (all
	 * when null).
	 */
	public Hashtable getCategorySchemaHashtable(String group, String[] names) {
		Set<String> wanted = null;
		if (names != null) {
			wanted = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
			wanted.addAll(java.util.Arrays.asList(names));
		}
		Hashtable categories = new Hashtable();
		for (Map.Entry<String, Hashtable> prop : getPropertySchemaHashtable(group).entrySet()) {
			String category = categoryOf(prop.getValue());
			if (wanted == null || wanted.contains(category) || wanted.contains(prop.getKey())) {
				Hashtable props = (Hashtable) categories.computeIfAbsent(category, k -> new Hashtable());
				props.put(prop.getKey(), prop.getValue());
			}
		}
		return categories;
	}

	private static String categoryOf(Hashtable attrs) {
		Object category = attrs.get("category");
		return category == null ? "General" : (String) category;
	}

	/** The values of a group's properties by category of its schema. */
	public Hashtable getCategoryAttributeHashtable(String group) {
		Map<String, Object> values = valuesOf(group);
		Hashtable categories = new Hashtable();
		for (Map.Entry<String, Hashtable> prop : getPropertySchemaHashtable(group).entrySet()) {
			Hashtable props = (Hashtable) categories.computeIfAbsent(categoryOf(prop.getValue()), k -> new Hashtable());
			Object value = values.get(prop.getKey());
			props.put(prop.getKey(), value == null ? "" : value);
		}
		return categories;
	}

	/** The names of the properties of each category of a group's schema. */
	public Map getCategories(String group) {
		Hashtable categories = new Hashtable();
		for (Map.Entry<String, Hashtable> prop : getPropertySchemaHashtable(group).entrySet()) {
			((Vector) categories.computeIfAbsent(categoryOf(prop.getValue()), k -> new Vector())).add(prop.getKey());
		}
		return categories;
	}

	/** Every property of a group: those it has or inherits, and its schema's defaults. */
	public synchronized Hashtable makePropertyValueHash(String group) {
		return new Hashtable(valuesOf(group));
	}

	/** The values of makePropertyValueHash, their names matched without regard to case. */
	private synchronized Map<String, Object> valuesOf(String group) {
		Map<String, Object> values = newMap();
		for (Map.Entry<String, Hashtable> prop : schemaOf(group).entrySet()) {
			Object def = prop.getValue().get("default");
			if (def != null) {
				values.put(prop.getKey(), def);
			}
		}
		values.putAll(effectiveValues(group));
		return values;
	}

	/**
	 * Checks values against the schema given (property, then attributes), else the group's.
	 * 
	 * @param names the properties to check; all the values given when null
	 * @return an error (a message id and its arguments) for each value refused
	 */
	public Vector validateProperties(String[] names, String group, Hashtable values, Hashtable schema) {
		Vector errors = new Vector();
		Map<String, Hashtable> groupSchema = schemaOf(group);
		Iterable<String> props = names == null ? values.keySet() : java.util.Arrays.asList(names);
		for (String name : props) {
			Object attrs = schema.get(name);
			String error = validate(name, (String) values.get(name),
					attrs instanceof Hashtable ? (Hashtable) attrs : groupSchema.get(name));
			if (error != null) {
				errors.add(error);
			}
		}
		return errors;
	}

	/** The error of a value its schema attributes refuse, else null. */
	public static String validate(String name, String value, Hashtable attrs) {
		if (value == null || value.isEmpty() || attrs == null) {
			return null;
		}
		String type = (String) attrs.get("type");
		if ("integer".equals(type)) {
			try {
				long n = Long.parseLong(value.trim());
				if ((attrs.get("min") != null && n < Long.parseLong((String) attrs.get("min")))
						|| (attrs.get("max") != null && n > Long.parseLong((String) attrs.get("max")))) {
					return new ProException("PropertyOutOfRange", new Object[] { name, value, attrs.get("min"),
							attrs.get("max") }).getMessage();
				}
			} catch (NumberFormatException e) {
				return new ProException("PropertyNotInteger", new Object[] { name, value }).getMessage();
			}
		} else if ("boolean".equals(type) && !value.matches("(?i)true|false|0|1|yes|no")) {
			return new ProException("PropertyNotBoolean", new Object[] { name, value }).getMessage();
		}
		return null;
	}
}
