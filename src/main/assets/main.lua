function onCreate(savedInstanceState)
  local view = luajava.newInstance("android.widget.TextView", activity)
  view:setText("main.lua")
  activity:setContentView(view)
end
