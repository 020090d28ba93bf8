/*
 * Keeps a singly linked list of distinct values, newest first. add removes an equal value first,
 * so re-adding a value moves it to the head.
 */
package com.cleversolutions.basement

open class ListenerList<T> {

	class Node<T>(
		val value: T,
		public var next: Node<T>?
	)

	var head: Node<T>? = null
		private set

	fun add(value: T) {
		remove(value)
		head = Node(value, head)
	}

	fun clear() {
		head = null
	}

	/**
	 * Unlinks only the first node whose value equals the argument. An absent value leaves the list
	 * unchanged.
	 */
	fun remove(listener: T) {
		var previous: Node<T>? = null
		var node = head
		while (node != null) {
			if (node.value == listener) {
				if (previous == null) {
					head = node.next
				} else {
					previous.next = node.next
				}
				break
			}
			previous = node
			node = node.next
		}
	}
}
