package online.seltatec.gupiao;

public final class R$drawable {
}
