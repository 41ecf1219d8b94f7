Window id=116 x=250 y=300 w=215 h=140 {
  TabDialog id=1 x=0 y=0 w=215 h=80 spans=27,27,27,27,27,27,27,26 {
    Window id=1 x=0 y=20 w=215 h=60 {
      TextBox id=1 x=0 y=0 w=215 h=60 mode=18
    }
    Window id=2 x=0 y=20 w=215 h=60 {
      TextBox id=1 x=0 y=0 w=215 h=60 mode=18
    }
    Window id=3 x=0 y=20 w=215 h=60 {
      TextBox id=1 x=0 y=0 w=215 h=60 mode=18
    }
    Window id=4 x=0 y=20 w=215 h=60 {
      TextBox id=1 x=0 y=0 w=215 h=60 mode=18
    }
    Window id=5 x=0 y=20 w=215 h=60 {
      TextBox id=1 x=0 y=0 w=215 h=60 mode=18
    }
    Window id=6 x=0 y=20 w=215 h=60 {
      TextBox id=1 x=0 y=0 w=215 h=60 mode=18
    }
    Window id=7 x=0 y=20 w=215 h=60 {
      TextBox id=1 x=0 y=0 w=215 h=60 mode=18
    }
    Window id=8 x=0 y=20 w=215 h=60 {
      TextBox id=1 x=0 y=0 w=215 h=60 mode=18
    }
  }
  TextBox id=16 x=0 y=82 w=150 h=26
  BitmapItem id=10 x=155 y=82 w=60 h=26 text="发送"
  BitmapItem id=11 x=0 y=112 w=34 h=26 text="世界"
  BitmapItem id=12 x=36 y=112 w=34 h=26 text="国家"
  BitmapItem id=13 x=72 y=112 w=34 h=26 text="家族"
  BitmapItem id=14 x=108 y=112 w=34 h=26 text="队伍"
  BitmapItem id=15 x=144 y=112 w=34 h=26 text="语音"
  CheckBoxItem id=20 x=180 y=112 w=35 h=26 text="屏蔽"
  CheckBoxItem id=21 x=0 y=0 w=1 h=1 visible=0
  CheckBoxItem id=22 x=0 y=0 w=1 h=1 visible=0
}
