package br.ufsc.das.usage.nio;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Uma thread que roda um Selector e faz, nela mesma, os registros e as mudancas de interesse
 * pedidos por outras threads.
 */
public class SelectorThread extends Thread {

	/**
	 * Quem trata os eventos de um canal registrado; os erros vao para handleError.
	 */
	public interface Handler extends CallbackErrorHandler {

		public void handleSelection(SelectionKey key) throws IOException;

	}

	private Selector selector;
	private LinkedList<Runnable> pending = new LinkedList<Runnable>();

	public SelectorThread() throws IOException {
		super("SelectorThread");
		selector = Selector.open();
		start();
	}

	// Executa a tarefa na thread do seletor, na ordem em que foi pedida
	public void invokeLater(Runnable task) {
		synchronized (pending) {
			pending.add(task);
		}
		selector.wakeup();
	}

	public void registerChannelLater(final SelectableChannel channel, final int interest, final Handler handler) {
		invokeLater(new Runnable() {
			public void run() {
				try {
					channel.register(selector, interest, handler);
				} catch (IOException e) {
					handler.handleError(e);
				}
			}
		});
	}

	// So na thread do seletor
	public void setInterest(SelectableChannel channel, int interest, boolean on) {
		SelectionKey key = channel.keyFor(selector);
		if (key != null && key.isValid()) {
			key.interestOps(on ? key.interestOps() | interest : key.interestOps() & ~interest);
		}
	}

	public void run() {
		while (true) {
			Runnable task;
			while ((task = nextTask()) != null) {
				task.run();
			}
			try {
				selector.select();
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			Iterator<SelectionKey> it = selector.selectedKeys().iterator();
			while (it.hasNext()) {
				SelectionKey key = it.next();
				it.remove();
				Handler handler = (Handler) key.attachment();
				try {
					if (key.isValid()) {
						handler.handleSelection(key);
					}
				} catch (Exception e) {
					handler.handleError(e);
				}
			}
		}
	}

	private Runnable nextTask() {
		synchronized (pending) {
			return pending.poll();
		}
	}

}
