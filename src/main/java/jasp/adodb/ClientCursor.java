/*
 * Keeps records in a doubly linked list between two empty sentinel nodes, tail on the left and
 * head on the right, so tail.right is the first record, head.left the last, and tail.right == head
 * means the list is empty. current marks the cursor position and may rest on either sentinel. The
 * insert methods link new nodes and give each the next bookmark number, while the move, find and
 * delete methods reposition current.
 */
package jasp.adodb;

import java.util.Vector;

public class ClientCursor implements Cloneable {

	RecordNode current = null; // Current RecordNode

	RecordNode head = null;

	RecordNode tail = null;

	/**
	 * Rises after every insert and no delete lowers it, so numbers are not reused.
	 */
	int bookmarkCounter = 1; // Bookmark计数器，用来给每个Bookmark编号

	
	/**
	 * OrderInsertNode calls compareRows on it when the list is non-empty, so it must be set first
	 * or that call throws NullPointerException.
	 */
	RecordSort sort = null;// 记录集排序结构
	
	/**
	 * 构造一个ClientCursor
	 */
	public ClientCursor() {
		// 构造一个空双向链表，并使current指向尾部
		head = new RecordNode();
		tail = new RecordNode();
		tail.right = head;
		head.left = tail;
		// Starting on tail puts the cursor before the first record.
		current = tail;
	}

	// Recordset.Clone gives its copy a cursor of its own over the same nodes.
	protected Object clone() throws CloneNotSupportedException {
		// Shallow copy: head, tail and sort are shared, while current and bookmarkCounter become
		// independent copies.
		return super.clone();
	}

	/**
	 * 构造一个新节点插入到链表中。 它的内容应该是Vector格式，置bookmark为bookmarkCounter。
	 * 
	 * @param value
	 *            Vector格式
	 */
	public void InsertNode(Object value) {
		// 构造一个RecordNode对象
		RecordNode newNode = new RecordNode(value, bookmarkCounter);
		// 将新构造的RecordNode对象插入到head节点之前
		newNode.left = head.left;
		// head.left was saved into newNode.left first; doing this step earlier would lose the old
		// last node.
		head.left.right = newNode;
		newNode.right = head;
		head.left = newNode;
		bookmarkCounter++;
	}

	/**
	 * 构造一个新节点，带有书签和position，插入到head节点之前。
	 */
	public void InsertNode1(Object value, int position) {
		// 构造一个RecordNode对象
		RecordNode newNode = new RecordNode(value, bookmarkCounter, position);
		// 将新构造的RecordNode对象插入到head节点之前
		newNode.left = head.left;
		head.left.right = newNode;
		newNode.right = head;
		head.left = newNode;
		bookmarkCounter++;
	}

	/**
	 * 构造一个新节点，带有书签和position，按排序结构比较后插入到链表中。
	 */
	public void OrderInsertNode(Object value, int position) throws Exception {
		// 构造一个RecordNode对象
		RecordNode newNode = new RecordNode(value, bookmarkCounter, position);
		if (tail.right != head) // 该双向链表非空 
		{
			RecordNode oldHead = null;
			RecordNode oldcurrentHead = tail.right;
			// Advances while compareRows(existing, new) is true and links the new node before the
			// first row where it is false, or before head if none is. Example: rows A, B with true
			// for A and false for B give A, new, B.
			while (oldcurrentHead != head) {
				// 比较两个Vector大小
				if (sort.compareRows((Vector) oldcurrentHead.value, (Vector) value))// 此处value与newNode.value等值
				{
					oldcurrentHead = oldcurrentHead.right;
					if (oldcurrentHead == head)// 最后
					{
						newNode.left = head.left;
						head.left.right = newNode;
						newNode.right = head;
						head.left = newNode;
					}
					continue;
				} else// 找到插入位置
				{
					newNode.left = oldcurrentHead.left;
					oldcurrentHead.left.right = newNode;
					newNode.right = oldcurrentHead;
					oldcurrentHead.left = newNode;
					break;
				}
			}
		} else {// 该双向链表为空，将新构造的RecordNode对象插入到head节点之前
			newNode.left = head.left;
			head.left.right = newNode;
			newNode.right = head;
			head.left = newNode;
		}
		bookmarkCounter++;
	}

	/**
	 * 找到指定weight的Node，使其成为当前节点。
	 * 
	 * @param weight 指定的weight
	 */
	public void FindBookmark(double weight) {
		// Exact == on doubles; each call restarts at the first record, and a miss leaves current
		// on head.
		current = tail.right;
		while (current != head) {
			if (current.weight == weight)
				return;
			current = current.right;
		}
		// 如果没找到，current停在head上。
	}

	/**
	 * 移动current到第index个节点上，起始基数为1。
	 * 
	 * @param index 第index个节点
	 */
	public void MoveNode(int index) {
		current = tail.right;
		// An index of 1 or less lands on the first record; with 3 records, index 5 stops on head.
		for (int i = 0; i < index - 1; i++) {
			if (current == head)
				return;
			current = current.right;
		}
	}

	/**
	 * 从链表中删除指定Node
	 * 
	 */
	public void RemoveNode(RecordNode temp) {
		// 要删除的是中间节点
		if (temp.left != tail && temp.right != head) {
			// current is not moved here; if temp is current, the caller must reposition it.
			temp.left.right = temp.right;
			temp.right.left = temp.left;
		}
		// 要删除的是头节点
		else if (temp.left == tail && temp.right != head) {
			temp.right.left = tail;
			tail.right = temp.right;
		}
		// 要删除的是尾节点
		else if (temp.left != tail && temp.right == head) {
			temp.left.right = head;
			head.left = temp.left;
		} else {
			// 要删除的既是头节点也是尾节点
			tail.right = head;
			head.left = tail;
		}
	}

	/**
	 * 从链表中删除当前Node；
	 * 
	 * @return =0 删除成功；=-1 删除失败
	 */
	public int DeleteNode(int position) {
		// current为head或tail时不能删除
		if (current == head || current == tail)
			return -1;

		// 要删除的是中间节点
		if (current.left != tail && current.right != head) {
			current.left.right = current.right;
			current.right.left = current.left;
		}
		// 要删除的是头节点
		else if (current.left == tail && current.right != head) {
			current.right.left = tail;
			tail.right = current.right;
		}
		// 要删除的是尾节点
		else if (current.left != tail && current.right == head) {
			current.left.right = head;
			head.left = current.left;
		} else {
			// 要删除的既是头节点也是尾节点
			tail.right = head;
			head.left = tail;
		}

		// The unlinked node keeps its own left and right, so Next reaches its old successor (head
		// if it was last) and Prev its old predecessor (tail if it was first); any other position
		// returns -1 with the node already removed and current still on it.
		switch (position) {
		case AdoEnums.FetchDirection.First:
			current = tail.right;
			break;
		case AdoEnums.FetchDirection.Next:
			current = current.right;
			break;
		case AdoEnums.FetchDirection.Prev:
			current = current.left;
			break;
		case AdoEnums.FetchDirection.Last:
			current = head.left;
			break;
		default:
			return -1;
		}
		return 0;

	}

}
