package dispatch

import resume.Resumable

/** A [Resumable] that is resumed through a dispatcher; its own toString describes it. */
abstract class DispatchedResumable : Resumable
