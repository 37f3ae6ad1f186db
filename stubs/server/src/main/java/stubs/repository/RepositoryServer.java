/*
 * Stand-in for the repository server (see README): the service/*.p procedures that the team client
 * runs on the application server, done on the repository kept in the data directory.
 */
package stubs.repository;

import stubs.appserver.AppServer;
import stubs.appserver.Call;
import stubs.appserver.Procedure;
import stubs.appserver.ProcedureError;
import stubs.repository.Repository.Transaction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The repository server's procedures. A session's transaction (service/Transaction.p) holds the
 * changes that its Commit requests and SetByteContent calls make; it ends with the session if it
 * was not stopped.
 */
public class RepositoryServer {

	/** The server's version; clients of the same major and minor version are accepted. */
	static final String VERSION = "1.2.0";
	/** The bytes that one GetByteContent call returns at most. */
	static final int BLOCK_SIZE = 64 * 1024;
	private static final String TRANSACTION = Transaction.class.getName();

	/** Registers the procedures with the application server. */
	public static void register(AppServer server) {
		server.register("service/CheckClientVersion.p", CheckClientVersion::new);
		server.register("service/GetServerVersion.p", GetServerVersion::new);
		server.register("service/Initialize.p", Initialize::new);
		server.register("service/ProcessRequest.p", ProcessRequest::new);
		server.register("service/GetByteContent.p", GetByteContent::new);
		server.register("service/SetByteContent.p", SetByteContent::new);
		server.register("service/Transaction.p", TransactionProcedure::new);
	}

	abstract static class Service extends Procedure {

		Repository repository() throws ProcedureError {
			try {
				return Repository.get(session.getServer().getDataDir());
			} catch (IOException e) {
				throw new ProcedureError("ServerError", e);
			}
		}

		/** The session's open transaction, or null. */
		Transaction transaction() {
			return (Transaction) session.getAttributes().get(TRANSACTION);
		}
	}

	/** In: the client's version. Refuses a client of another major or minor version. */
	static class CheckClientVersion extends Service {
		@Override
		protected String run(Call call) throws ProcedureError {
			String client = call.getString(1);
			if (client == null || !release(client).equals(release(VERSION))) {
				throw new ProcedureError("ClientVersionRefused", client, VERSION);
			}
			repository();
			return null;
		}

		private static String release(String version) {
			return version.replaceFirst("^(\\d+\\.\\d+)(\\..*)?$", "$1");
		}
	}

	/** Out: the server's version. */
	static class GetServerVersion extends Service {
		@Override
		protected String run(Call call) {
			call.set(1, VERSION);
			return null;
		}
	}

	/** Opens the repository, making it on first use. */
	static class Initialize extends Service {
		@Override
		protected String run(Call call) throws ProcedureError {
			repository();
			return null;
		}
	}

	/** In-out: the XML of a request, replaced by the XML of the reply. */
	static class ProcessRequest extends Service {
		@Override
		protected String run(Call call) throws ProcedureError {
			call.set(1, Requests.process(repository(), transaction(), call.getString(1)));
			return null;
		}
	}

	/**
	 * In: a content id; in-out: the block to read (from 0), replaced by the next one or -1 after the
	 * last; out: the bytes of the block.
	 */
	static class GetByteContent extends Service {
		@Override
		protected String run(Call call) throws ProcedureError {
			Repository repository = repository();
			long block = call.getLong(2);
			byte[] bytes;
			try {
				synchronized (repository) {
					bytes = repository.read(transaction(), call.getString(1), block * BLOCK_SIZE, BLOCK_SIZE + 1);
				}
			} catch (IOException e) {
				throw new ProcedureError("ServerError", e);
			}
			if (bytes == null) {
				throw new ProcedureError("ContentNotFound", call.getString(1));
			}
			call.set(2, bytes.length > BLOCK_SIZE ? block + 1 : -1L);
			call.set(3, Arrays.copyOf(bytes, Math.min(bytes.length, BLOCK_SIZE)));
			return null;
		}
	}

	/**
	 * In: a content id that the session's transaction made, the block number (0 starts the content
	 * afresh) and the bytes to append.
	 */
	static class SetByteContent extends Service {
		@Override
		protected String run(Call call) throws ProcedureError {
			Transaction transaction = transaction();
			if (transaction == null) {
				throw new ProcedureError("NoTransaction");
			}
			ByteArrayOutputStream content = transaction.contents.get(call.getString(1));
			if (content == null) {
				throw new ProcedureError("ContentNotFound", call.getString(1));
			}
			if (call.getLong(2) == 0) {
				content.reset();
			}
			byte[] bytes = call.getBytes(3);
			content.write(bytes, 0, bytes == null ? 0 : bytes.length);
			return null;
		}
	}

	/** Persistent: StartTransaction, StopTransaction (commits) and AbortTransaction. */
	static class TransactionProcedure extends Service {
		@Override
		protected String runInternal(String name, Call call) throws ProcedureError {
			Transaction transaction = transaction();
			if (name.equals("StartTransaction")) {
				if (transaction != null) {
					throw new ProcedureError("TransactionOpen");
				}
				session.getAttributes().put(TRANSACTION, repository().new Transaction(session.getUser()));
				return null;
			}
			if (!name.equals("StopTransaction") && !name.equals("AbortTransaction")) {
				return super.runInternal(name, call);
			}
			if (transaction == null) {
				throw new ProcedureError("NoTransaction");
			}
			session.getAttributes().remove(TRANSACTION);
			if (name.equals("StopTransaction")) {
				try {
					transaction.getRepository().commit(transaction);
				} catch (IOException e) {
					throw new ProcedureError("ServerError", e);
				}
			}
			return null;
		}

		/** A transaction left open when the procedure is deleted or the session ends is aborted. */
		@Override
		protected void destroy() {
			session.getAttributes().remove(TRANSACTION);
		}
	}
}
