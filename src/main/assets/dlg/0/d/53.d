Window id=53 x=300 y=80 w=180 h=222 {
  TextDlgItem id=1 x=10 y=8 w=160 h=26 color=#FFD700
  BitmapItem id=2 x=10 y=40 w=160 h=40 text="查看"
  BitmapItem id=5 x=10 y=84 w=160 h=40 text="密聊"
  BitmapItem id=3 x=10 y=128 w=160 h=40 text="邀请组队"
  BitmapItem id=50 x=10 y=172 w=160 h=40 text="关闭"
}
