Window id=113 x=300 y=60 w=160 h=254 {
  TextDlgItem id=1 x=0 y=4 w=160 h=34 color=#FFD700
  BitmapItem id=21 x=10 y=44 w=140 h=38 text="提升队长"
  BitmapItem id=25 x=10 y=86 w=140 h=38 text="请离队伍"
  BitmapItem id=5 x=10 y=128 w=140 h=38 text="密聊"
  BitmapItem id=32 x=10 y=170 w=140 h=38 text="复制名字"
  BitmapItem id=50 x=10 y=212 w=140 h=38 text="关闭"
}
